/*
 * Image helpers. decodeSampledBitmap decodes a file at reduced size: a bounds-only pass is
 * followed by calculateInSampleSize and then the real decode. generateVideoThumbnail asks FunSDK
 * to write a JPEG thumbnail into the app cache. saveBitmap writes a bitmap out as JPEG. loadImage
 * sends any path that lacks a known media extension through generateVideoThumbnail, then hands the
 * result to ImageLoader with the pic_bg drawable as placeholder and error image.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.cz.czeye.R;
import com.lib.FunSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import request.ImageOptions;
import common.DeviceUtils;
import loader.ImageLoader;
import transition.ImageConfig;

/**
 * 图片加载类
 */

public class BitmapUtils {
    /**
     * @param reqWidth  请求的宽
     * @param reqHeight 请求的高
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        // Integer division of the source size by the requested size, so a request width or height
        // of 0 throws ArithmeticException. The larger ratio is returned so that both dimensions
        // fit the request. For example, a 4000x3000 image with a 1000x1000 request gives
        // widthRatio 4 and heightRatio 3, so the result is 4. A source smaller than the request
        // gives 0, which BitmapFactory treats like 1.
        int heightRatio = options.outHeight / reqHeight;
        int widthRatio = options.outWidth / reqWidth;
        return widthRatio > heightRatio ? widthRatio : heightRatio;
    }

    /**
     * 加载 bitmap，降低内存开销
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }

        /** 不申请空间，只是计算大小 */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels. Those values
        // feed the sample size, and the flag must be cleared before the second decode returns a
        // real bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static String generateVideoThumbnail(Context mContext, String mediaPath) {
        Log.d("AppDev","生成fvideo缩略图");
        // The thumbnail is named after the media file's base name with ".jpg" and placed in the
        // cache directory. For example, "rec/a.h264" becomes "<cache>/a.jpg". A name without a dot
        // gives len -1, and substring then throws StringIndexOutOfBoundsException.
        File file = new File(mediaPath.trim());
        String temp = file.getName();

        int len = temp.lastIndexOf(".");

        String name = file.getName();
        name = name.substring(0, len);

        String cache = DeviceUtils.getCachePath(mContext);
        String s = cache + File.separator + name + ".jpg";

        int ret = FunSDK.GetMediaThumbnail(mediaPath, s);

        // A non-zero return from FunSDK.GetMediaThumbnail is treated as failure, and callers get
        // an empty string instead of a path.
        if (ret != 0) {
            return "";
        }
        return s;
    }

    /**
     * 保存图片
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        // Writes the bitmap at JPEG quality 100. The result is false when compress reports failure
        // or any IO exception occurs. The finally block closes the stream on the early return as
        // well.
        File file = new File(path);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    return false;
                }
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void loadImage(Activity activity, ImageView imageView, String path) {
        try {
            // A path ending in none of these extensions is replaced by a generated thumbnail path.
            // An empty result from a failed generation is still passed to the loader.
            if (!path.endsWith(".mp4")
                    && !path.endsWith(".jpg")
                    && !path.endsWith(".jpeg")
                    && !path.endsWith(".bmp")
                    && !path.endsWith(".png")) {
                path = BitmapUtils.generateVideoThumbnail(imageView.getContext(), path);
            }
            ImageOptions imageOptions = new ImageOptions()
                    .placeholder(R.drawable.pic_bg)
                    .error(R.drawable.pic_bg);
            // With a null activity nothing is loaded. From API 17 a destroyed activity is skipped,
            // since isDestroyed exists only from that level. Any exception, including one from a
            // null path, is caught and printed.
            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        ImageLoader.with(activity).load(path)
                                .transition(ImageConfig.defaultTransition())
                                .apply(imageOptions).into(imageView);
                    }
                } else {
                    ImageLoader.with(activity).load(path)
                            .transition(ImageConfig.defaultTransition())
                            .apply(imageOptions).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

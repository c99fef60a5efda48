/*
 * Copies an image file into the MediaStore gallery and then broadcasts a media scan for the
 * original path. One shared instance is created on first use with that call's context, and later
 * calls ignore the context they pass.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 保存图片到图库
 */
public class GalleryHelper {
    public static GalleryHelper instance;
    public Context context;

    public GalleryHelper(Context context) {
        this.context = context;
    }

    public static GalleryHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryHelper(context);
        }
        return instance;
    }

    /**
     * 保存图片到图库
     *
     * @param fileName 图片路径
     */
    public String insertImageToGallery(String fileName) {

        // If insertImage throws FileNotFoundException, the original path is returned. Otherwise
        // the result is insertImage's content URI string, or null if it could not store the image.
        String uriStr = fileName;

        File file = new File(fileName);
        try {
            uriStr = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));

        return uriStr;
    }
}

/*
 * Opens the system share chooser for one image, several images, a video or plain text. Each file
 * path becomes a URI: on Android 7.0 and later it is first registered with MediaStore, with a
 * FileProvider URI as the fallback, and older versions pass a file URI. getInstance keeps one
 * shared instance, and its context serves the content resolver, the toasts and startActivity.
 * Every share that reaches the chooser carries the same subject extra and the new-task flag.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.DeviceUtils;
import settings.StorageManager;

/**
 * 分享辅助类
 *
 */
public class ShareHelper {
  public Context context;
  public static ShareHelper instance;

  public ShareHelper(Context context) {
    this.context = context;
  }

  /**
   * The first call fixes the stored context, and later calls return that instance and ignore their
   * argument.
   */
  public static ShareHelper getInstance(Context context) {
    if (instance == null) {
      instance = new ShareHelper(context);
    }

    return instance;
  }

  public void shareImage(String Path) {
    Intent intent = new Intent(Intent.ACTION_SEND);

    // A null path shares text/plain with only the subject. A missing file, or a URI step that
    // throws, leaves the intent with no type or stream, but the chooser still opens.
    if (Path != null) {
      try {
        File f = new File(Path);
        if (f.exists() && f.isFile()) {
          Uri uri;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
              ContentResolver contentResolver = context.getContentResolver();
              String url = MediaStore.Images.Media
                  .insertImage(contentResolver, f.getAbsolutePath(), f.getName(), null);
              // insertImage copies the picture into the gallery and returns its content URI
              // string, or null on failure; a null makes Uri.parse throw and sends control to the
              // FileProvider fallback.
              uri = Uri.parse(url);
            } catch (Exception e) {
              e.printStackTrace();
              // The authority is the package name plus .fileProvider; getUriForFile throws when no
              // provider covers the file, and the outer catch then leaves the intent without a
              // stream.
              uri = FileProvider.
                  getUriForFile(context, DeviceUtils.getPackageName(context) + ".fileProvider", f);
            }
          } else {
            uri = Uri.fromFile(f);
          }
          intent.setType("image/*");
          intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else
      intent.setType("text/plain");

    intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));
  }

  public void shareImages(List<String> path) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    ArrayList<Uri> uriList = new ArrayList<>();
    if (path != null) {
      intent.setType("image/*");
      // Missing files are skipped, so the stream list may hold fewer URIs than path, or none.
      intent.setAction(Intent.ACTION_SEND_MULTIPLE);
      for (String imgPath : path) {
        File f = new File(imgPath);
        if (f.exists() && f.isFile()) {
          Uri uri;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
              ContentResolver contentResolver = context.getContentResolver();
              String url = MediaStore.Images.Media
                  .insertImage(contentResolver, f.getAbsolutePath(), f.getName(), null);
              uri = Uri.parse(url);
            } catch (Exception e) {
              e.printStackTrace();
              uri = FileProvider.
                  getUriForFile(context, DeviceUtils.getPackageName(context) + ".fileProvider", f);
              // This read grant is set on the whole intent, so it covers every URI in the list,
              // not just this one.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
          } else {
            uri = Uri.fromFile(f);
          }
          uriList.add(uri);
        }
      }
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
    } else
      intent.setType("text/plain");

    intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));
  }


  public void shareVideo(String path) {
    Intent intent = new Intent(Intent.ACTION_SEND);

    if (path != null) {
      // Files ending in .fvideo get a toast and no chooser.
      if (path.endsWith(".fvideo")) {
        Toast.makeText(context, FunSDK.TS("type_not_support_share"), Toast.LENGTH_LONG).show();
        return;
      }
      try {
        File f = new File(path);
        if (f.exists() && f.isFile()) {
          Uri uri;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContentValues contentValues = new ContentValues();
            // Below Android 10 a MediaStore row pointing at the absolute path is inserted. From
            // Android 10 the string returned by StorageManager.copyVideoToGallery is parsed
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
              contentValues.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
              contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
              uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
              contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
              uri = Uri.parse(StorageManager.copyVideoToGallery(context, path));
            }

            // insert can return null, and a null from either branch falls back to the FileProvider
            // URI.
            if (uri == null) {
              uri = FileProvider.
                  getUriForFile(context, DeviceUtils.getPackageName(context) + ".fileProvider", f);
            }
          } else {
            uri = Uri.fromFile(f);
          }
          intent.setType("video/*");
          intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else
      intent.setType("text/plain");

    intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));
  }

  public void shareText(String Text) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
    intent.putExtra(Intent.EXTRA_TEXT, Text);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));
  }
}

/*
 * Static helpers for files on local storage: they format byte counts as text, copy, delete and
 * clear trees, measure sizes, read and write whole files, rename, and ask the media scanner to
 * index a path. copyDirectory recurses into itself and copies each leaf through copyFile.
 * clearDirectory passes each child to deleteRecursive. getFileSize and getFileSizeByPath hand
 * directories to getDirectorySize. The class keeps no state, and most methods report failure by
 * returning false or zero rather than throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件操作类
 *
 */
public class FileUtils2 {

  /**
   * 转换大小
   */
  public static String formatSize(long size) {
    // Picks the largest binary unit the size reaches (1024, 1024² or 1024³ bytes) and prints two
    // decimals, so 1536 becomes 1.50KB and 512 becomes 512.00B; a negative size falls into the
    // byte branch.
    DecimalFormat df = new DecimalFormat("#.00");
    String fileSizeString = "";

    if (size == 0) {
      return "0B";
    } else if (size < 1024) {
      fileSizeString = df.format((double) size) + "B";
    } else if (size < 1048576) {
      fileSizeString = df.format((double) size / 1024) + "KB";
    } else if (size < 1073741824) {
      fileSizeString = df.format((double) size / 1048576) + "MB";
    } else {
      fileSizeString = df.format((double) size / 1073741824) + "GB";
    }

    return fileSizeString;
  }

  /**
   * Like formatSize, but unit says what the input already counts (0 bytes, 1 kilo, 2 mega),
   * shifting the suffix up one step per unit and dropping the B: 2048 with unit 1 gives 2.00M. Any
   * other unit value gives an empty string.
   */
  public static String formatSizeUnit(long size, int unit) {
    DecimalFormat df = new DecimalFormat("#.00");
    String fileSizeString;

    if (unit == 0) {
      if (size == 0) {
        fileSizeString = "0.00B";
      } else if (size < 1024) {
        fileSizeString = df.format((double) size) + "B";
      } else if (size < 1048576) {
        fileSizeString = df.format((double) size / 1024) + "K";
      } else if (size < 1073741824) {
        fileSizeString = df.format((double) size / 1048576) + "M";
      } else {
        fileSizeString = df.format((double) size / 1073741824) + "G";
      }
    } else if (unit == 1) {
      if (size == 0) {
        fileSizeString = "0.00K";
      } else if (size < 1024) {
        fileSizeString = df.format((double) size) + "K";
      } else if (size < 1048576) {
        fileSizeString = df.format((double) size / 1024) + "M";
      } else if (size < 1073741824) {
        fileSizeString = df.format((double) size / 1048576) + "G";
      } else {
        fileSizeString = df.format((double) size / 1073741824) + "T";
      }
    } else if (unit == 2) {
      if (size == 0) {
        fileSizeString = "0.00M";
      } else if (size < 1024) {
        fileSizeString = df.format((double) size) + "M";
      } else if (size < 1048576) {
        fileSizeString = df.format((double) size / 1024) + "G";
      } else if (size < 1073741824) {
        fileSizeString = df.format((double) size / 1048576) + "T";
      } else {
        fileSizeString = df.format((double) size / 1073741824) + "P";
      }
    } else {
      fileSizeString = "";
    }

    return fileSizeString;
  }

  public static boolean copyDirectory(String dirPath, String targetDir) {
    // Copies nothing when the source is missing or is a regular file, or when the target is
    // rejected by StringUtils.isStringNULL or names an existing regular file.
    if (!pathExists(dirPath) || isFilePath(dirPath) || StringUtils.isStringNULL(targetDir)
        || isFilePath(targetDir)) {
      return false;
    }

    try {
      if (!pathExists(targetDir))
        new File(targetDir).mkdirs();
      String pathName;
      File dir = new File(dirPath);
      File[] files = dir.listFiles();
      if (files == null) {
        return false;
      }
      // Each child keeps its name under targetDir and subdirectories recurse; the results of these
      // nested copies are not checked, so true only says this level was listed and walked without
      // an exception.
      for (File file : files) {
        if (file.isFile()) {
          pathName = targetDir + File.separator + file.getName();
          copyFile(file.getPath(), pathName);
        } else {
          pathName = targetDir + File.separator + file.getName();
          copyDirectory(file.getPath(), pathName);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * 复制单个文件
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static boolean copyFile(String oldPath, String newPath) {
    try {
      int byteread;
      int bytesum = 0;
      File oldfile = new File(oldPath);
      // A missing source skips the copy yet still returns true; an existing target is overwritten,
      // since the output stream is opened without append.
      if (oldfile.exists()) {
        try (InputStream inStream = new FileInputStream(oldPath);
             FileOutputStream fs = new FileOutputStream(newPath)) {
          byte[] buffer = new byte[1444];
          while ((byteread = inStream.read(buffer)) != -1) {
            bytesum += byteread;
            System.out.println(bytesum);
            fs.write(buffer, 0, byteread);
          }
        }
      }
      return true;
    } catch (Exception e) {
      System.out.println(FunSDK.TS("Error copying a single file operation"));
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Deletes depth first, children before their folder, because File.delete only removes empty
   * directories. Returns false for null, for a missing path and for a plain file even after
   * deleting it, the delete result for an empty directory, and true for a non-empty one without
   * checking the child deletes.
   */
  public static boolean deleteRecursive(File file) {
    if (file == null) {
      return false;
    }

    if (!file.exists())
      return false;

    if (file.isFile()) {
      file.delete();
      return false;
    } else if (file.isDirectory()) {
      File[] fileList = file.listFiles();

      if (fileList == null || fileList.length == 0) {
        return file.delete();
      }
      else {
        for (int i = 0; i < fileList.length; i++)
          deleteRecursive(fileList[i]);
      }

      file.delete();
    }

    return true;
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static boolean deleteFile(String filePath) {
    if (!TextUtils.isEmpty(filePath)) {
      File mFile = new File(filePath);
      if (mFile.exists())
        return mFile.delete();
      else
        return false;
    }

    return false;
  }

  /**
   * 清空文件夹下的所有子文件
   */
  public static boolean clearDirectoryContents(File file) {
    return clearDirectory(file, false);
  }

  /**
   * 清空指定文件夹
   * @param needDelFile 是否删除文件本身
   */
  public static boolean clearDirectory(File file, boolean needDelFile) {
    if (file == null) {
      return false;
    }

    if (!file.exists())
      return false;

    if (file.isDirectory()) {
      File[] fileList = file.listFiles();

      // An empty directory returns true here before needDelFile is read, so it is kept even when
      // its deletion was asked for; a plain file below is deleted whatever needDelFile says.
      if (fileList == null || fileList.length == 0) {
        return true;
      }
      else {
        for (int i = 0; i < fileList.length; i++)
          deleteRecursive(fileList[i]);
      }

      if (needDelFile)
        file.delete();
    } else if (file.isFile()) {
      file.delete();
    }

    return true;
  }

  @SuppressLint("SimpleDateFormat")
  public static void scanMediaFile(Context cnt, String path) {
    // Builds a file URI by plain concatenation, without encoding, and broadcasts the scan action
    // so the media store indexes that path.
    Uri uri = Uri.parse("file://" + path);
    Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
    cnt.sendBroadcast(it);
  }

  /**
   * 获得扩展名
   */
  public static String getFileExtension(File file) {
    String name = file.getName();
    String type = "";

    // Takes the text after the last dot, so clip.tar.gz gives gz; no dot, or a last dot at the
    // first character as in .nomedia, yields a single space.
    int idx = name.lastIndexOf(".");

    if ((idx != -1) && (idx != 0)) {
      type = name.substring(idx + 1);
    } else {
      type = " ";
    }

    return type;
  }

  /**
   * 获得文件或文件夹大小
   */
  public static long getFileSize(File file) {
    long size = 0;

    // File.length gives 0 for a missing path, and an exception from the directory walk leaves size
    // at 0 rather than at a partial sum.
    try {
      if (file.isDirectory())
        size = getDirectorySize(file);
      else
        size = file.length();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return size;
  }

  public static long getFileSizeByPath(String strPath) {
    long size = 0;

    File file = new File(strPath);

    try {
      if (file.isDirectory())
        size = getDirectorySize(file);
      else
        size = file.length();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return size;
  }

  /**
   * 获得文件夹大小
   */
  public static long getDirectorySize(File file) throws Exception{
    long size = 0;
    // listFiles returns null for a folder that cannot be listed; reading its length then throws
    // NullPointerException, which passes to getFileSize or getFileSizeByPath.
    File fileList[] = file.listFiles();

    for (int i = 0; i < fileList.length; i++) {
      // 如果下面还有文件
      if (fileList[i].isDirectory()) {
        size = size + getDirectorySize(fileList[i]);
      } else {
        size = size + fileList[i].length();
      }
    }

    return size;
  }

  public static boolean isFilePath(String path) {
    if (path != null) {
      File file = new File(path);
      return file.exists() && file.isFile();
    } else {
      return false;
    }
  }

  public static long getFileLength(String path) {
    if (path != null) {
      File file = new File(path);
      // Returns 0 for null, a missing path or a directory, so 0 does not tell an empty file from
      // an absent one.
      if (file.exists() && file.isFile()) {
        return file.length();
      }
    }

    return 0;
  }

  public static boolean pathExists(String path) {

    // new File(null) throws NullPointerException, caught here so a null path reports false.
    try {
      File dir = new File(path);
      return dir.exists();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static byte[] readBytes(String filepath) throws IOException {
    File file = new File(filepath);
    FileInputStream fis = new FileInputStream(file);
    // The buffer is sized from available() and filled by a single read; a missing file throws
    // FileNotFoundException to the caller.
    byte[] buffer = new byte[fis.available()];
    fis.read(buffer);
    fis.close();
    return buffer;
  }

  /**
   * 重命名文件
   */
  public static boolean renameFile(File FileDir,File newFileDir) {
    boolean bSuccess = false;

    if (FileDir != null && newFileDir != null) {
      bSuccess = FileDir.renameTo(newFileDir);
    }

    return bSuccess;
  }

  /**
   * 写入文本内容
   */
  public static void writeText(String FileDir, String text) throws IOException {
    File file = new File(FileDir);
    // Opening without append truncates the file, and getBytes uses the platform default charset.
    FileOutputStream fos = new FileOutputStream(file);
    try {
      fos.write(text.getBytes());
    } finally {
      fos.close();
    }
  }

  /**
   * 字节写入文件
   */
  public static boolean writeBytes(String mFilePath, byte[] byValue){
    File file = new File(mFilePath);

    // Overwrites existing content; any exception, including one from a null byValue, returns
    // false.
    try (FileOutputStream mFileOutputStream = new FileOutputStream(file)) {
      mFileOutputStream.write(byValue);
    } catch (Exception e) {
      e.printStackTrace();

      return false;
    }

    return true;
  }
}

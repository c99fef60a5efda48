/*
 * Stores Java-serialized objects as files named by a key in the app's cache directory and loads
 * them back. writeObject serializes to the file, readObject deserializes it, and cacheExists
 * checks whether it is present. A caller such as DeviceListCache links these calls by passing the
 * same key to each. Failures are reported as null or false and are never thrown.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 利用io流序列化对象（需要序列化的类必需要实现 Serializable 接口）
 */
public class ObjectCache {
    /**
     * Returns the cache directory
     */
    public static File getCacheDirectory(final Context context) {
        File cacheDirectory;
        // getCacheDir is app-private storage that the system may clear when space runs low, so
        // cached objects can disappear between runs.
        cacheDirectory = context.getCacheDir();
        return cacheDirectory;
    }

    /**
     * 读取序列化Object对象
     */
    public static Serializable readObject(final Context context, final String file) {
        Serializable data = null;
        // A missing file returns null without opening any stream.
        if (!cacheExists(context,file)) {
            return null;
        }

        String filePath = context.getCacheDir() + File.separator + file;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The result is only typed as Serializable, so callers must cast it to the type they
            // wrote.
            data = (Serializable) objectInputStream.readObject();

        } catch (final FileNotFoundException e) {
        } catch (final Exception e) {
            e.printStackTrace();
            // InvalidClassException means the stored bytes no longer match the current class
            // definition. The file is deleted so that later reads return null at once. Other
            // failures leave the file in place.
            if (e instanceof InvalidClassException) {
                File cacheFile = new File(filePath);
                cacheFile.delete();
            }
        } finally {
            // Each close has its own guard, so a failure closing one stream does not skip closing
            // the other.
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (final Exception e) {
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (final Exception e) {
            }
        }
        return data;
    }

    /**
     * 判断缓存是否存在
     */
    public static boolean cacheExists(final Context context, String fileName) {
        File path = new File(getCacheDirectory(context), fileName);
        if (path.exists()) {
            //缓存文件存在
            return true;
        }
        return false;
    }

    /**
     * 缓存Object对象
     */
    public static boolean writeObject(final Context context, final Serializable ser, String fileName) {
        if(!cacheExists(context,fileName)) {
            File cacheFile = new File(context.getCacheDir(), fileName);
            cacheFile.delete();
        }
        String filePath = context.getCacheDir() + File.separator + fileName;

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // Opening without append truncates any existing file, so each write replaces the
            // previous object stored under that key.
            fileOutputStream = new FileOutputStream(filePath);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // A null ser is written as a null record, which readObject later returns as null.
            objectOutputStream.writeObject(ser);
            // The flush pushes the serialized bytes out to the file before the streams are closed
            // in the finally block.
            objectOutputStream.flush();
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                fileOutputStream.close();
                objectOutputStream.close();
            } catch (Exception e) {
            }
        }
        return true;
    }
}

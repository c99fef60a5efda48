/*
 * Saves Java-serialized objects and reads them back, each in its own file named "store_" plus the
 * key in the app's files directory. contains only checks whether that file exists; it does not
 * read it.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects in files of the app's private storage, one file a key.
 */
public class ObjectStore {
    private static File file(Context context, String key) {
        return new File(context.getFilesDir(), "store_" + key);
    }

    public static boolean contains(Context context, String key) {
        return file(context, key).exists();
    }

    public static void save(Context context, Serializable object, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write leaves no file behind, so contains then reports false and read finds
            // nothing.
            file(context, key).delete();
        }
    }

    public static Object read(Context context, String key) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, key)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing, unreadable or incompatible file gives null, so a caller can't tell a
            // stored null from a failure.
            return null;
        }
    }
}

package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a serializable object (a list) in a file of the app's private files, under a key.
 */
public class ListStore {

    public static File file(Context context, String key) {
        return new File(context.getFilesDir(), key);
    }

    public static boolean exists(Context context, String key) {
        return file(context, key).exists();
    }

    public static boolean save(Context context, Serializable value, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file(context, key).delete();
            return false;
        }
    }

    /**
     * The stored object, or null when there is none or it can't be read.
     */
    public static Object load(Context context, String key) {
        if (!exists(context, key)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, key)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

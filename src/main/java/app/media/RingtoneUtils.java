/*
 * Wraps RingtoneManager to fetch the default ringtone, look up a ringtone or its URI by cursor
 * position, and build a picker list. The list puts a "follow system" entry with position -1 ahead
 * of the cursor rows. setRingtoneLooping reaches into a private Ringtone field by reflection to
 * switch looping. The lookup methods log failures and return null rather than throw.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RingtoneUtils {

    /**
     * Returns null when no default ringtone is set, or on any exception after logging it.
     */
    public static final Ringtone getDefaultRingtone(Context context) {

        try {

            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                return null;
            }

            return RingtoneManager.getRingtone(context.getApplicationContext(), uri);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * getRingtoneUri reads from the manager's cursor, which is why getCursor is called first; a
     * position past the last row gives a null URI and so a null result.
     */
    public static final Ringtone getRingtone(Context context, int position) {
        try {

            RingtoneManager rm = new RingtoneManager(context.getApplicationContext());
            Cursor cursor = rm.getCursor();
            Uri uri = rm.getRingtoneUri(position);

            cursor.close();

            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                return null;
            }

            return RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Same lookup as getRingtone but returns only the URI, null when the position is out of range
     * or lookup fails.
     */
    public static final Uri getRingtoneUri(Context context, int position) {
        Uri uri = null;
        try {

            RingtoneManager rm = new RingtoneManager(context.getApplicationContext());
            Cursor cursor = rm.getCursor();
            uri = rm.getRingtoneUri(position);

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return uri;
    }

    /**
     * Rows get positions 0, 1, 2 in cursor order, which getRingtone and getRingtoneUri accept; no
     * item's uri is ever filled in, so getUri returns null throughout.
     */
    public static final List<RingtoneItem> getRingtoneList(Context context) {
        RingtoneManager rm = new RingtoneManager(context.getApplicationContext());
        Cursor cursor = rm.getCursor();
        List<RingtoneItem> list = new ArrayList<>();

        // Sentinel with id -1, position -1 and no URI marks the choice to follow the system
        // default.
        RingtoneItem firstItem = new RingtoneItem();
        firstItem.setId(-1);
        firstItem.setTitle(FunSDK.TS("follow_system"));
        firstItem.setPosition(-1);
        firstItem.setUri(null);
        firstItem.setTitleKey(null);
        list.add(firstItem);

        int index = 0;
        while (cursor != null && cursor.moveToNext()) {

            RingtoneItem ringtoneItem = new RingtoneItem();
            // The column index is the same for every row, so a missing _id column skips all rows
            // and leaves only the sentinel.
            int colIdx = cursor.getColumnIndex("_id");
            if (colIdx == -1) {
                continue;
            }
            int id = cursor.getInt(colIdx);
            ringtoneItem.setId(id);

            int colTile = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            if(colTile == -1){
                // Fallback title is the translated "ring" text followed by the index, so the third
                // row becomes that text plus "2".
                ringtoneItem.setTitle(FunSDK.TS("ring")+index);
            }else{
                String title = cursor.getString(colTile);
                ringtoneItem.setTitle(title);
            }


            // Post-increment: the first kept row gets position 0 and the counter moves to 1.
            int position = index ++;
            ringtoneItem.setPosition(position);


            int colTitleKey = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY);
            // titleKey stays null when the column is absent.
            if (colTitleKey != -1) {

                String titleKey = cursor.getString(colTitleKey);
                ringtoneItem.setTitleKey(titleKey);
            }

            list.add(ringtoneItem);

        }

        // cursor may be null, as the loop allows for.
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * 设置铃声是否循环响铃
     * @param ringtone
     * @param isLooping
     */
    public static final void setRingtoneLooping(Ringtone ringtone, boolean isLooping) {

        // Reads the private mLocalPlayer field of Ringtone; if the field does not exist, the
        // ringtone is null, or the player is null, the exception is logged and looping is left
        // unchanged.
        try {
            Field mPlayF = Ringtone.class.getDeclaredField("mLocalPlayer");
            mPlayF.setAccessible(true);
            MediaPlayer mPlayer  = (MediaPlayer) mPlayF.get(ringtone);
            mPlayer.setLooping(isLooping);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }



    }

    /**
     * Plain holder for one picker entry; position -1 marks the follow-system item.
     */
    public static final class RingtoneItem {

        public int id;
        public int position;
        public String title;
        public String titleKey;
        public String uri;

        public String getUri() {
            return uri;
        }

        public int getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleKey(String titleKey) {
            this.titleKey = titleKey;
        }
    }
}

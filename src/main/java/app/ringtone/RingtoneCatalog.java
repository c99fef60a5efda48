/*
 * Holds the notification sounds the user can pick and maps the index saved under "XM_NOTIFY_RING"
 * to a title or URI. A lazily created singleton fills the list once: first a follow-system entry
 * when the device has a default notification sound, then two bundled resource sounds.
 * selectRingtone saves a new index and pushes the matching URI into RingtonePlayer, so playback
 * follows the choice at once.
 */
package app.ringtone;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import app.media.RingtoneUtils;
import app.media.RingtoneUtils.RingtoneItem;

import com.lib.FunSDK;

import common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统铃声
 */
public class RingtoneCatalog {

    public List<RingtoneItem> ringtones = new ArrayList<>();
    public static RingtoneCatalog instance;

    /**
     * Reads the same preference key as the getters below and returns 0 when there is no context.
     */
    public static int getSavedRingIndex(Context context) {
        if (context == null) {
            return 0;
        }
        
        // 读取保存的铃声索引
        return PreferenceHelper.getInstance(context).getIntValue("XM_NOTIFY_RING", 0);
    }

    public static RingtoneCatalog getInstance(Context context) {
        // The context given on the first call builds the list; contexts passed in later calls are
        // not used.
        if (instance == null) {
            instance = new RingtoneCatalog(context);
        }
        return instance;
    }

    public RingtoneCatalog(Context context) {
        // 跟随系统
        try {
            // When the system has no default, this entry is skipped and the two bundled items move
            // to list indices 0 and 1, while their position fields stay 1 and 2.
            Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (defaultUri != null) {
                RingtoneItem item = new RingtoneUtils.RingtoneItem();
                item.setPosition(0);
                item.setTitle(FunSDK.TS("follow_system"));
                item.setUri(defaultUri.toString());
                ringtones.add(item);
            }

            // 铃声1
            RingtoneItem item1 = new RingtoneUtils.RingtoneItem();
            item1.setPosition(1);
            item1.setTitle(FunSDK.TS("ring_buzz"));
            item1.setUri("android.resource://" + context.getPackageName() + "/2131689473");
            ringtones.add(item1);

            // 铃声2
            RingtoneItem item2 = new RingtoneUtils.RingtoneItem();
            item2.setPosition(2);
            item2.setTitle(FunSDK.TS("ring_alarm"));
            item2.setUri("android.resource://" + context.getPackageName() + "/2131689472");
            ringtones.add(item2);
        } catch (Exception e) {
            // A failure part way keeps whatever entries were already added.
            e.printStackTrace();
        }
    }

    public String getRingtoneTitle(Context context) {
        if (context == null || ringtones == null) {
            return null;
        }
        
        // 读取保存的铃声索引
        int index = PreferenceHelper.getInstance(context).getIntValue("XM_NOTIFY_RING", 0);
        // The saved index is used as a list index and is not matched against the position field.
        // An index at or past the size gives null; for example, a saved 2 with only two entries
        // returns null.
        if (index < ringtones.size()) {
            RingtoneItem item = ringtones.get(index);
            if (item != null) {
                return item.getTitle();
            }
        }
        return null;
    }

    public Uri getRingtoneUri(Context context) {
        if (context == null || ringtones == null) {
            return null;
        }
        
        // 读取保存的铃声索引
        int index = PreferenceHelper.getInstance(context).getIntValue("XM_NOTIFY_RING", 0);
        if (index < ringtones.size()) {
            RingtoneItem item = ringtones.get(index);
            if (item != null) {
                try {
                    // A null result makes RingtonePlayer.createRingtone fall back to the system
                    // default notification sound.
                    return Uri.parse(item.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public List<RingtoneItem> getRingtones() {
        return ringtones;
    }

    public void selectRingtone(Context context, int selectIndex) {
        PreferenceHelper.getInstance(context).setIntValue("XM_NOTIFY_RING", selectIndex);

        // 更新播放器使用的铃声
        Uri uri = getRingtoneUri(context);
        RingtonePlayer.getInstance(context).setRingtoneUri(uri);
    }
}

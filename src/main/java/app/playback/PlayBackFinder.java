/*
 * Asks the SDK for a device's record files and hands the parsed records to a listener. The
 * constructor gets an SDK id bound to this object as result handler; search sends the find request
 * under that id, and OnFunSDKResult turns the reply's count and bytes into file records, replaces
 * the held list and passes a copy to the callback. release unregisters the id and drops the
 * callback, so no listener is called after it.
 */
package app.playback;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.List;

import bytes.ByteUtils;

/**
 * Searches a device's card for record files (H264_DVR_FINDINFO) and hands the list of
 * H264_DVR_FILE_DATA found to its listener.
 */
public class PlayBackFinder implements IFunSDKResult {
    /**
     * Caps how many records one search asks for; passed to DevFindFile.
     */
    public static final int MAX_FILES = 1000;
    /**
     * Passed to DevFindFile as the timeout argument of each search.
     */
    public static final int TIMEOUT = 10000;

    public int userId;
    public FindFileLoader.Callback callback;
    public boolean enabled = true;
    public boolean supportThumb;
    public List<H264_DVR_FILE_DATA> files = new ArrayList<>();

    public PlayBackFinder() {
        // GetId is given the current userId (still 0 here) and this object as handler; the id it
        // returns tags each search and is the one release unregisters.
        userId = FunSDK.GetId(userId, this);
    }

    public void setCallback(FindFileLoader.Callback callback) {
        this.callback = callback;
    }

    public void setListener(FindFileLoader.Callback callback) {
        this.callback = callback;
    }

    public void attach(FindFileLoader.Callback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSupportThumb(boolean supportThumb) {
        this.supportThumb = supportThumb;
    }

    /** Starts a search; the result comes back to the listener. */
    public void search(String devId, H264_DVR_FINDINFO findInfo) {
        // A disabled finder or missing input sends nothing, so no callback follows.
        if (!enabled || devId == null || findInfo == null) {
            return;
        }
        FunSDK.DevFindFile(userId, devId, ByteUtils.toBytes(findInfo), MAX_FILES, TIMEOUT, 0);
    }

    public void findFiles(String devId, H264_DVR_FINDINFO findInfo) {
        search(devId, findInfo);
    }

    public void searchFile(String devId, H264_DVR_FINDINFO findInfo) {
        search(devId, findInfo);
    }

    public void stopSearch(String devId) {
        // Only empties the held list, so getFiles returns an empty list until the next reply fills
        // it.
        files.clear();
    }

    /** Unregisters the SDK handler; call when the owning page is closed. */
    public void release() {
        FunSDK.UnRegUser(userId);
        callback = null;
    }

    public List<H264_DVR_FILE_DATA> getFiles() {
        // Returns the live list that each reply clears and refills, not a copy.
        return files;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only replies whose what is 5101 are handled; any other message is ignored.
        if (msg.what != 5101) {
            return 0;
        }
        // A negative arg1 is an error; the listener gets the raw message and content, and the held
        // list stays as it was.
        if (msg.arg1 < 0) {
            if (callback != null) {
                callback.onError(msg, msgContent);
            }
            return 0;
        }
        // arg1 is the number of file records packed in pData.
        H264_DVR_FILE_DATA[] found = new H264_DVR_FILE_DATA[msg.arg1];
        for (int i = 0; i < found.length; i++) {
            found[i] = new H264_DVR_FILE_DATA();
        }
        // Records are created first so parseFileData can fill them in place; with no pData they
        // stay default-built. E.g. arg1 = 3 gives three records, arg1 = 0 skips parsing.
        if (found.length > 0 && msgContent.pData != null) {
            ByteUtils.parseFileData(found, msgContent.pData);
        }
        // The list is replaced, not appended, so it holds only the latest reply's records.
        files.clear();
        for (H264_DVR_FILE_DATA file : found) {
            files.add(file);
        }
        if (callback != null) {
            // The listener gets a copy, so later replies don't change a list it keeps; the flag is
            // true only when at least one record came back, so arg1 = 0 reports an empty list with
            // false.
            callback.onResult(new ArrayList<>(files), found.length > 0);
        }
        return 0;
    }
}

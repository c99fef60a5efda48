/*
 * Keeps the file path of each preset's saved image, keyed by preset index, in a SharedPreferences
 * file private to one device serial and channel. getPresetImg reads a path and reports null once
 * the file on disk is gone. savePresetImg stores a path, while updatePresetImg and deletePresetImg
 * also delete the image file itself. The constructor runs init, so the preferences exist before
 * any other call.
 */
package com.sydevia.devset.preset.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.FileUtils2;

import java.io.File;

import preset.PresetImageStore;

public class LocalDataSouce implements PresetImageStore {

    public static final String PRESET_IMG_SP_PREFIX = "PRESET_IMG_SP_PREFIX";
    private SharedPreferences presetImgSP;

    public LocalDataSouce(Context context, String sn, int channelNo) {
        init(context, sn, channelNo);
    }

    @Override
    public boolean deletePresetImg(int index) {
        FileUtils2.deleteFile(getPresetImg(index));
        // The key is the index as a decimal string, so index 3 lives under "3"; commit writes
        // synchronously before true is returned.
        presetImgSP.edit().remove(index + "").commit();
        return true;
    }

    @Override
    public String getPresetImg(int index) {
        // Preset indices start at 1, so zero or a negative index never yields a stored path.
        if (index < 1) return null;

        String path = presetImgSP.getString(index + "", null);
        if ((null != path) && !new File(path).exists()) {
            savePresetImg(index, null);
            path = null;
        }

        return path;
    }

    public void init(Context context, String sn, int channelNo) {
        // The file name joins prefix, serial and channel, so serial "AB" on channel 0 uses
        // "PRESET_IMG_SP_PREFIXAB0".
        presetImgSP = context.getSharedPreferences(PRESET_IMG_SP_PREFIX + sn + channelNo, Context.MODE_PRIVATE);
    }

    @Override
    public boolean savePresetImg(int index, String path) {
        // An empty or null path, or an index below 1, stores nothing and returns false.
        if (TextUtils.isEmpty(path) || index < 1) {
            return false;
        }

        presetImgSP.edit().putString(index + "", path).commit();
        return true;
    }

    @Override
    public boolean updatePresetImg(int index, String newPath) {
        String oldPath = getPresetImg(index);
        // The old file is deleted before the save, unless the new path is empty and the save
        // would fail.
        if (null != oldPath && !TextUtils.isEmpty(newPath) && !oldPath.equals(newPath)) {
            FileUtils2.deleteFile(oldPath);
        }
        return savePresetImg(index, newPath);
    }

}

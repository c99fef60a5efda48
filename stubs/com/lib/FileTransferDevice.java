// Part of the device SDK stand-in: a file sent to a device (DevStartFileTransfer names it in its OPFile
// JSON, DevFileDataTransfer brings its bytes in chunks, the last one marked finished). The device keeps
// the sound sent last (its name and bytes) as its custom alarm sound and lists it among its sounds
// (Ability.VoiceTipType) as VoiceEnum 550, the custom sound the bell screens read back, named after the file.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FileTransferDevice {

    static final String SOUNDS = "Ability.VoiceTipType";
    static final int CUSTOM_SOUND = 550;

    /** The file each device is being sent: its name, and its bytes so far. */
    static final Map<String, String> names = new ConcurrentHashMap<>();
    static final Map<String, ByteArrayOutputStream> sending = new ConcurrentHashMap<>();
    /** The custom sound each device keeps. */
    static final Map<String, byte[]> kept = new ConcurrentHashMap<>();

    static void start(FunSDK.Device d, String json) {
        JSONObject file = JSON.parseObject(json).getJSONObject("OPFile");
        String name = file.getString("FileName");
        names.put(d.sn, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        sending.put(d.sn, new ByteArrayOutputStream());
    }

    static void data(FunSDK.Device d, byte[] data, boolean finished) {
        ByteArrayOutputStream file = sending.get(d.sn);
        if (file == null) {
            return;
        }
        file.write(data, 0, data.length);
        if (!finished) {
            return;
        }
        sending.remove(d.sn);
        kept.put(d.sn, file.toByteArray());
        Object held = FunSDK.configValue(d, SOUNDS);
        JSONObject sounds = held instanceof JSONObject ? (JSONObject) held : new JSONObject();
        JSONArray tips = sounds.getJSONArray("VoiceTip") == null ? new JSONArray() : sounds.getJSONArray("VoiceTip");
        tips.removeIf(tip -> ((JSONObject) tip).getIntValue("VoiceEnum") == CUSTOM_SOUND);
        tips.add(new JSONObject(true).fluentPut("VoiceEnum", CUSTOM_SOUND).fluentPut("VoiceText", names.get(d.sn)));
        sounds.put("VoiceTip", tips);
        d.configs.put(SOUNDS, sounds);
    }
}

// Stand-in for the PTZ side of a camera in the device maker's SDK: the presets and tours each channel
// keeps, changed by the OPPTZControl commands (DevCmdGeneral 1400) and read back as the configs
// Uart.PTZPreset and Uart.PTZTour.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PtzDevice {

    static final int CMD_ID = 1400;
    static final Pattern CONFIG = Pattern.compile("(Uart\\.PTZ(?:Preset|Tour))(?:\\.\\[(\\d+)\\])?");

    static JSONArray list(FunSDK.Device d, String name, int channel) {
        String key = name + ".[" + channel + "]";
        Object held = d.configs.get(key);
        if (!(held instanceof JSONArray)) {
            held = new JSONArray();
            d.configs.put(key, held);
        }
        return (JSONArray) held;
    }

    /** The presets of a channel: [{Id, PresetName}]. */
    static JSONArray presets(FunSDK.Device d, int channel) {
        return list(d, "Uart.PTZPreset", channel);
    }

    /** The tours of a channel, each {Id, Tour: [{Id, Time, Name}]} with its presets in order; a channel has tour 1. */
    static JSONArray tours(FunSDK.Device d, int channel) {
        JSONArray tours = list(d, "Uart.PTZTour", channel);
        if (tours.isEmpty()) {
            tours.add(newTour(1));
        }
        return tours;
    }

    static JSONObject newTour(int id) {
        JSONObject tour = new JSONObject(true);
        tour.put("Id", id);
        tour.put("Tour", new JSONArray());
        return tour;
    }

    static JSONObject find(JSONArray items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue("Id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONArray tourPoints(FunSDK.Device d, int channel, int tourId) {
        JSONArray tours = tours(d, channel);
        JSONObject tour = find(tours, tourId);
        if (tour == null) {
            tour = newTour(tourId);
            tours.add(tour);
        }
        return tour.getJSONArray("Tour");
    }

    static void removeId(JSONArray items, int id) {
        JSONObject item;
        while ((item = find(items, id)) != null) {
            items.remove(item);
        }
    }

    /** Uart.PTZPreset / Uart.PTZTour of the channel in the name, else the one asked for (-1: channel 0); null for other configs. */
    static Object config(FunSDK.Device d, String name, int channel) {
        Matcher m = CONFIG.matcher(FunSDK.storeKey(name));
        if (!m.matches()) {
            return null;
        }
        int ch = m.group(2) != null ? Integer.parseInt(m.group(2)) : Math.max(channel, 0);
        return m.group(1).endsWith("Preset") ? presets(d, ch) : tours(d, ch);
    }

    /** Runs one OPPTZControl command on the channel it names; the value to answer with, or null when the payload holds none. */
    static Object command(FunSDK.Device d, String json) {
        JSONObject cmd;
        try {
            cmd = JSON.parseObject(json).getJSONObject("OPPTZControl");
        } catch (Exception e) {
            return null;
        }
        if (cmd == null || cmd.getString("Command") == null) {
            return null;
        }
        JSONObject p = cmd.getJSONObject("Parameter") != null ? cmd.getJSONObject("Parameter") : new JSONObject();
        int channel = p.getIntValue("Channel");
        int preset = p.getIntValue("Preset");
        JSONArray presets = presets(d, channel);
        switch (cmd.getString("Command")) {
            case "SetPreset": {
                // The camera's present position is stored under the preset, with its name.
                JSONObject item = find(presets, preset);
                if (item == null) {
                    item = new JSONObject(true);
                    item.put("Id", preset);
                    presets.add(item);
                }
                if (p.getString("PresetName") != null) {
                    item.put("PresetName", p.getString("PresetName"));
                }
                break;
            }
            case "SetPresetName": {
                JSONObject item = find(presets, preset);
                if (item != null) {
                    item.put("PresetName", p.getString("PresetName"));
                }
                break;
            }
            case "ClearPreset":
                removeId(presets, preset);
                break;
            case "GotoPreset":
                d.configs.put("PTZ.Position.[" + channel + "]", preset);
                break;
            case "AddTour": {
                JSONArray points = tourPoints(d, channel, p.getIntValue("Tour"));
                JSONObject point = new JSONObject(true);
                point.put("Id", preset);
                point.put("Time", 3);
                JSONObject item = find(presets, preset);
                point.put("Name", item == null ? "" : item.getString("PresetName"));
                points.add(Math.min(Math.max(p.getIntValue("Step"), 0), points.size()), point);
                break;
            }
            case "DeleteTour":
                removeId(tourPoints(d, channel, p.getIntValue("Tour")), preset);
                break;
            case "ClearTour":
                tourPoints(d, channel, p.getIntValue("Tour")).clear();
                break;
            case "StartTour":
                d.configs.put("PTZ.Touring.[" + channel + "]", p.getIntValue("Tour"));
                break;
            case "StopTour":
                d.configs.remove("PTZ.Touring.[" + channel + "]");
                break;
            default:
                break;
        }
        return new JSONObject();
    }
}

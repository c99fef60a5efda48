/*
 * Sends PTZ tour and preset commands and tour-config reads to a device, and routes each
 * asynchronous reply back to the callback that asked for it. Every request is numbered by keep,
 * which files the command name and the optional callback under the same seq. OnFunSDKResult
 * removes both when the reply with that seq arrives, so each reply is delivered once and replies
 * for unknown seqs are dropped. A successful StopTour reply also notifies the single callback set
 * by registerTourEnd.
 */
package com.sydevia.devset.tour.model;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melvolio.TourController;

/**
 * Tours and presets of a device channel through the device's PTZ command (OPPTZControl, command
 * 1400) and its tour config (Uart.PTZTour). Each request's callback is kept under the request's
 * seq until the device answers; the tour-end callback is told when a tour is stopped.
 */
public class TourRepository implements TourController, IFunSDKResult {

    /**
     * Id obtained from FunSDK.GetId with this object; every request passes it as its first
     * argument.
     */
    private final int userId;
    /**
     * Next request number; starts at 1 and grows by one for each request.
     */
    private int nextSeq = 1;
    private final HashMap<Integer, TourCallback> callbacks = new HashMap<>();
    /**
     * Command name for each pending seq. Its presence is what marks a seq as pending, even when no
     * callback was given.
     */
    private final HashMap<Integer, String> commands = new HashMap<>();
    private TourCallback tourEndCallback;

    public TourRepository() {
        userId = FunSDK.GetId(0, this);
    }

    /** preset, tour and step are sent as the command's Preset, Tour and Step. */
    @Override
    public void controlTour(String sn, int channelId, String jsonName, int preset, int tour, int step, TourCallback callback) {
        JSONObject parameter = new JSONObject(true);
        parameter.put("Channel", channelId);
        parameter.put("Preset", preset);
        parameter.put("Tour", tour);
        parameter.put("Step", step);
        JSONObject body = new JSONObject(true);
        body.put("Command", jsonName);
        body.put("Parameter", parameter);
        String data = HandleConfigData.getSendData("OPPTZControl", "0x08", body);
        // The keep seq is the last argument so the reply can be matched. jsonName is kept as the
        // command, which lets OnFunSDKResult recognise a StopTour reply.
        FunSDK.DevCmdGeneral(userId, sn, 1400, jsonName, -1, 8 * 1000, data.getBytes(), channelId, keep(jsonName, callback));
    }

    @Override
    public void controlTour(String sn, int channelId, String jsonName, int preset, int tour, TourCallback callback) {
        controlTour(sn, channelId, jsonName, preset, tour, 0, callback);
    }

    @Override
    public void controlPreset(String sn, int channelId, String jsonName, int tour, int preset, TourCallback callback) {
        // Same command with a step of 0. The parameters arrive in the order (tour, preset) but are
        // forwarded by name to Preset and Tour.
        controlTour(sn, channelId, jsonName, preset, tour, 0, callback);
    }

    /** Answers the channel's tours as a List of PTZTourBean. */
    @Override
    public void getTour(String sn, int channelId, TourCallback callback) {
        String name = HandleConfigData.getFullName("Uart.PTZTour", channelId);
        // The full config name is kept as the command; OnFunSDKResult parses the reply as a tour
        // list when that name contains PTZTour.
        FunSDK.DevGetConfigByJson(userId, sn, name, 4096, channelId, 8 * 1000, keep(name, callback));
    }

    @Override
    public void registerTourEnd(TourCallback callback) {
        tourEndCallback = callback;
    }

    @Override
    public void removeAllCallback() {
        // Dropping the pending commands as well means replies still in flight are ignored rather
        // than delivered.
        callbacks.clear();
        commands.clear();
        tourEndCallback = null;
    }

    private int keep(String command, TourCallback callback) {
        // The seq is taken before the callback check, so requests without a callback still get
        // their own number.
        int seq = nextSeq++;
        if (callback != null) {
            callbacks.put(seq, callback);
        }
        commands.put(seq, command);
        return seq;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Both entries are removed up front, so a seq is answered at most once, whichever branch
        // returns.
        TourCallback callback = callbacks.remove(ex.seq);
        String command = commands.remove(ex.seq);
        // A seq not issued here, or cleared by removeAllCallback, is ignored.
        if (command == null) {
            return 0;
        }
        // A negative arg1 counts as failure: only the request's own callback hears it, and a
        // failed StopTour does not notify the tour-end callback.
        if (msg.arg1 < 0) {
            if (callback != null) {
                callback.onError(msg, ex, command);
            }
            return 0;
        }
        // Runs before the request's own callback, and even when that callback is null.
        if ("StopTour".equals(command) && tourEndCallback != null) {
            tourEndCallback.onSuccess(null);
        }
        if (callback == null) {
            return 0;
        }
        if (command.contains("PTZTour")) {
            HandleConfigData<List<PTZTourBean>> config = new HandleConfigData<>();
            String json = ex.pData == null ? null : new String(ex.pData).trim();
            // A null payload, or one that getDataObj rejects, yields an empty list instead.
            callback.onSuccess(json != null && config.getDataObj(json, PTZTourBean.class) ? config.getObj() : new ArrayList<PTZTourBean>());
        } else {
            callback.onSuccess(null);
        }
        return 0;
    }
}

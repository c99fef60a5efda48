// Stand-in for the device maker's cloud share API (the AMS server's share/v1 endpoints, reached over
// HTTP). It runs on this machine (127.0.0.1) and keeps the shares in memory: a share made is listed
// for its owner and its receiver until it is cancelled. Users are the stand-in cloud's accounts.
// As the caps server (the region's, or https://cfg.region.example/ by default) it answers the app's
// third-party logins (api/appCaps) and a device's chip record.
// It also answers the cloud service's device check (auth/checkDevice, which the app reaches at
// https://api.cloud.example/; route(client) sends it here) from the device's cloud storage abilities.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public class ShareServer {

    static final int OK = 2000;
    static final int NOT_SIGNED_IN = 4000;
    static final int SHARE_TO_SELF = 4101;
    static final int NOT_FOUND = 4104;

    static class Share {
        String shareId;
        String devId;
        String devName;
        FunSDK.Account owner;
        FunSDK.Account receiver;
        String permissions;
        String description;
        int shareState; // 0 waiting, 1 accepted, 2 rejected
        long shareTime;
        Long acceptTime;
    }

    static final Map<String, Share> shares = new LinkedHashMap<>();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/share/", ShareServer::handle);
            server.createContext("/api/queryDevice", ShareServer::queryDevice);
            server.createContext("/api/appCaps", ShareServer::appCaps);
            server.createContext("/auth/", ShareServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> form = readForm(exchange.getRequestBody());
            FunSDK.Account caller = FunSDK.find(form.get("username"));
            if (path.equals("/auth/checkDevice")) {
                checkDevice(form, reply);
            } else if (caller == null || !caller.pwd.equals(form.get("userId"))) {
                reply.put("code", NOT_SIGNED_IN);
            } else {
                synchronized (shares) {
                    answer(action, caller, form, reply);
                }
            }
        } catch (RuntimeException e) {
            reply.put("code", 5000);
        }
        // The app URL-decodes the body before parsing it.
        byte[] body = URLEncoder.encode(reply.toJSONString(), "UTF-8").getBytes(StandardCharsets.UTF_8);
        send(exchange, body);
    }

    /** The client with its requests to the cloud service's host (auth/checkDevice) and the caps host going to this server. */
    public static OkHttpClient route(OkHttpClient client) {
        return LoopbackServer.route(LoopbackServer.route(client, "api.cloud.example", url()), "cfg.region.example", url());
    }

    /** auth/checkDevice: the device (deviceId) may hand its cloud service on (to mac) while it has one in use. */
    static void checkDevice(Map<String, String> form, JSONObject reply) {
        String from = form.get("deviceId");
        if (Boolean.TRUE.equals(FunSDK.capabilitiesOf(from).getJSONObject("caps").get("xmc.css.vid.normal"))) {
            reply.put("code", OK);
            reply.put("data", new JSONObject().fluentPut("deviceId", from).fluentPut("mac", form.get("mac")));
        } else {
            reply.put("code", NOT_FOUND);
        }
    }

    /** The caps server's device record (api/queryDevice?sn=): the chip's OEM id the device reports in EncyptChipInfo. */
    static void queryDevice(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String sn = query != null && query.startsWith("sn=") ? query.substring(3) : "";
        FunSDK.Device d = FunSDK.devices.get(sn);
        Object chip = d == null ? null : d.configs.get("EncyptChipInfo");
        JSONObject reply = new JSONObject();
        if (chip instanceof JSONObject && ((JSONObject) chip).containsKey("OEMID")) {
            JSONObject device = new JSONObject();
            device.put("sn", sn);
            device.put("chipOemId", ((JSONObject) chip).getString("OEMID"));
            reply.put("device", device);
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        send(exchange, body);
    }

    /** Sends the JSON body as the answer (200). */
    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The caps server's app record (api/appCaps?pkg=): the third-party logins it offers, those the app holds a sign-in for. */
    static void appCaps(HttpExchange exchange) throws IOException {
        JSONObject stat = new JSONObject();
        stat.put("thd", new JSONArray().fluentAdd("line"));
        byte[] body = new JSONObject().fluentPut("ret", 200).fluentPut("stat", stat).toJSONString().getBytes(StandardCharsets.UTF_8);
        send(exchange, body);
    }

    static void answer(String action, FunSDK.Account caller, Map<String, String> form, JSONObject reply) {
        Object data = null;
        int code = OK;
        switch (action) {
            case "searchUser": {
                JSONArray users = new JSONArray();
                FunSDK.Account found = FunSDK.find(form.get("search"));
                if (found != null) {
                    JSONObject user = new JSONObject();
                    user.put("id", found.userId);
                    user.put("account", found.name);
                    users.add(user);
                }
                data = users;
                break;
            }
            case "shareDevice": {
                // devName carries the receiver's user id, devInfo the permissions.
                FunSDK.Account receiver = byUserId(form.get("devName"));
                if (receiver == null) {
                    code = NOT_FOUND;
                } else if (receiver == caller) {
                    code = SHARE_TO_SELF;
                } else {
                    Share share = null;
                    for (Share s : shares.values()) {
                        if (s.owner == caller && s.receiver == receiver && s.devId.equals(form.get("sn"))) {
                            share = s;
                        }
                    }
                    if (share == null) {
                        share = new Share();
                        share.shareId = FunSDK.hex(24);
                        share.owner = caller;
                        share.receiver = receiver;
                        share.devId = form.get("sn");
                        shares.put(share.shareId, share);
                    }
                    share.devName = deviceName(caller, share.devId);
                    share.permissions = form.get("devInfo");
                    share.description = form.get("description");
                    share.shareState = 0;
                    share.shareTime = System.currentTimeMillis() / 1000;
                    data = share.shareId;
                }
                break;
            }
            case "myShareDevUserList":
            case "shareDevUserList": {
                JSONArray list = new JSONArray();
                String sn = form.get("sn");
                for (Share s : shares.values()) {
                    if (s.owner == caller && (sn == null || s.devId.equals(sn))) {
                        JSONObject item = new JSONObject();
                        item.put("shareId", s.shareId);
                        item.put("devId", s.devId);
                        item.put("account", s.receiver.name);
                        item.put("devPermissions", s.permissions);
                        item.put("shareState", s.shareState);
                        item.put("shareTime", s.shareTime);
                        item.put("acceptTime", s.acceptTime);
                        list.add(item);
                    }
                }
                data = list;
                break;
            }
            case "otherShareDevUserList": {
                JSONArray list = new JSONArray();
                for (Share s : shares.values()) {
                    if (s.receiver == caller && s.shareState != 2) {
                        JSONObject item = new JSONObject();
                        item.put("shareId", s.shareId);
                        item.put("devId", s.devId);
                        item.put("devName", s.devName);
                        item.put("account", s.owner.name);
                        item.put("username", "admin");
                        item.put("devPermissions", s.permissions);
                        item.put("shareState", s.shareState);
                        list.add(item);
                    }
                }
                data = list;
                break;
            }
            case "cancelShare":
            case "acceptShare":
            case "rejectShare":
            case "setPermission": {
                // cancelShare and setPermission name the share in "sn", the others in "shareId".
                Share share = shares.get(form.containsKey("shareId") ? form.get("shareId") : form.get("sn"));
                boolean mine = share != null && (action.equals("cancelShare") || action.equals("setPermission")
                        ? share.owner == caller : share.receiver == caller);
                if (!mine) {
                    code = NOT_FOUND;
                } else if (action.equals("cancelShare")) {
                    shares.remove(share.shareId);
                } else if (action.equals("setPermission")) {
                    share.permissions = form.get("permission");
                } else if (action.equals("acceptShare")) {
                    share.shareState = 1;
                    share.acceptTime = System.currentTimeMillis() / 1000;
                } else {
                    share.shareState = 2;
                }
                data = share == null ? null : share.shareId;
                break;
            }
            case "addDeviceFromShared": {
                Share share = null;
                for (Share s : shares.values()) {
                    if (s.receiver == caller && s.devId.equals(form.get("sn"))) {
                        share = s;
                    }
                }
                byte[] device = share == null ? null : share.owner.devices.get(share.devId);
                if (device == null) {
                    code = NOT_FOUND;
                } else {
                    caller.devices.put(share.devId, device.clone());
                    data = share.devId;
                }
                break;
            }
            default:
                code = NOT_FOUND;
        }
        reply.put("code", code);
        if (code == OK) {
            reply.put("data", data instanceof String ? data : JSON.toJSONString(data));
        }
    }

    static FunSDK.Account byUserId(String userId) {
        for (FunSDK.Account a : FunSDK.accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    static String deviceName(FunSDK.Account owner, String sn) {
        byte[] device = owner.devices.get(sn);
        if (device == null) {
            return sn;
        }
        com.lib.sdk.struct.SDBDeviceInfo info = new com.lib.sdk.struct.SDBDeviceInfo();
        StructBytes.fromBytes(info, device, 0);
        return StructBytes.text(info.st_1_Devname);
    }

    static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

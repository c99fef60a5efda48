// Stand-in for the device maker's audio cloud (the alarm sounds of a base station's IoT sensors, which
// app.cloud.audio.AudioCloudClient reaches at https://audio-api.example/; route(client) sends it here), run
// on this machine (127.0.0.1) over HTTP. A device's IoT abilities (deviceConfigForApp/getDeviceTypeInfo)
// and its sensors' events (deviceAudio/getAudioList) are those the device itself holds (its IOTAbility);
// an event's sounds are those uploaded for it: a file name and an upload URL (file/fileUpload), the file
// put there, then linked to the device's event with its text (userAudio/insertUserAudio); each device
// keeps its own, until deleted (userAudio/deleteUserAudio). The files are served back at their url.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class AudioCloudServer {

    static final String HOST = "audio-api.example";
    static final int OK = 2000;
    static final int NOT_FOUND = 4104;

    /** The files put at their upload URL, by file name. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each device's sounds (id, externalDeviceEventId, text, fileName, value), by its serial. */
    static final Map<String, List<JSONObject>> sounds = new ConcurrentHashMap<>();
    static final AtomicInteger count = new AtomicInteger();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/", AudioCloudServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The client with its requests to the audio cloud's host going to this server. */
    public static OkHttpClient route(OkHttpClient client) {
        return LoopbackServer.route(client, HOST, url());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/upload/")) {
            // Step 2: the file put at the URL step 1 gave; an empty answer is the storage's OK.
            files.put(path.substring(8), body);
            ShareServer.send(exchange, new byte[0]);
            return;
        }
        if (path.startsWith("/audio/") && files.containsKey(path.substring(7))) {
            ShareServer.send(exchange, files.get(path.substring(7)));
            return;
        }
        JSONObject in = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        reply.put("code", OK);
        if (path.equals("/deviceConfigForApp/getDeviceTypeInfo")) {
            reply.put("data", abilities(in.getString("sn")));
        } else if (path.equals("/deviceAudio/getAudioList")) {
            reply.put("data", events(in));
        } else if (path.equals("/file/fileUpload")) {
            String name = count.incrementAndGet() + "_" + in.getString("fileName");
            reply.put("data", new JSONObject().fluentPut("fileName", name)
                    .fluentPut("tempUploadUrl", "https://" + HOST + "/upload/" + name));
        } else if (path.equals("/userAudio/insertUserAudio") && files.containsKey(String.valueOf(in.getString("fileName")))) {
            addSound(in.getString("deviceNo"), in.getString("externalDeviceEventId"), in.getString("text"), in.getString("fileName"));
        } else if (!path.equals("/userAudio/deleteUserAudio") || !delete(in.getString("id"))) {
            reply.put("code", NOT_FOUND);
            reply.put("msg", "");
        }
        ShareServer.send(exchange, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Links a sound to the device's event (step 3, or a test's own call for a sound uploaded before); returns its value. */
    public static int addSound(String sn, String event, String text, String fileName) {
        List<JSONObject> held = sounds.computeIfAbsent(sn, k -> new CopyOnWriteArrayList<>());
        JSONObject sound = new JSONObject();
        sound.put("id", "audio_" + count.incrementAndGet());
        sound.put("externalDeviceEventId", event);
        sound.put("text", text);
        sound.put("fileName", fileName);
        // The device's own sounds are numbered from 5001 on.
        sound.put("value", held.stream().mapToInt(h -> h.getIntValue("value")).max().orElse(5000) + 1);
        held.add(sound);
        return sound.getIntValue("value");
    }

    static boolean delete(String id) {
        for (List<JSONObject> held : sounds.values()) {
            if (held.removeIf(s -> s.getString("id").equals(id))) {
                return true;
            }
        }
        return false;
    }

    /** The device's IOTAbility (IOTGateWays) as the cloud lists it: cn, Manus, MainTypes, SubTypes, Models with numbers (and as their text). */
    static JSONArray abilities(String sn) {
        FunSDK.Device d = sn == null ? null : FunSDK.devices.get(sn);
        Object held = d == null ? null : FunSDK.configValue(d, "IOTAbility");
        JSONArray gateWays = held instanceof JSONObject ? ((JSONObject) held).getJSONArray("IOTGateWays") : null;
        return gateWays == null ? new JSONArray() : level(gateWays, "ConType", new String[]{"cn", "manu", "mainType", "subType", "model"},
                new String[]{"Manus", "MainTypes", "SubTypes", "Models"}, 0);
    }

    static JSONArray level(JSONArray items, String valueKey, String[] names, String[] lists, int depth) {
        JSONArray out = new JSONArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject o = new JSONObject(true);
            o.put(names[depth], Integer.parseInt(item.getString(valueKey)));
            // The device names each level by its number only, and so does its text.
            o.put("text", item.getString(valueKey));
            if (depth < lists.length) {
                o.put(lists[depth], level(item.getJSONArray(lists[depth]), "Value", names, lists, depth + 1));
            } else {
                o.put("Event", item.getJSONArray("Event") == null ? new JSONArray() : item.getJSONArray("Event"));
            }
            out.add(o);
        }
        return out;
    }

    /** The events of the device's sensors of the asked kinds (cn, manu, mainType, subType, model), each with the sounds uploaded for it. */
    static JSONArray events(JSONObject in) {
        String sn = in.getString("sn");
        JSONArray events = new JSONArray();
        for (Object c : abilities(sn)) {
            for (Object m : match(c, "cn", "Manus", in)) {
                for (Object t : match(m, "manu", "MainTypes", in)) {
                    for (Object s : match(t, "mainType", "SubTypes", in)) {
                        for (Object model : match(s, "subType", "Models", in)) {
                            for (Object code : match(model, "model", "Event", in)) {
                                events.add(event(sn, (String) code));
                            }
                        }
                    }
                }
            }
        }
        return events;
    }

    /** The level's next list when its number is one the request names, else none. */
    static JSONArray match(Object item, String key, String next, JSONObject in) {
        JSONObject o = (JSONObject) item;
        JSONArray asked = in.getJSONArray(key);
        return asked != null && asked.contains(o.getInteger(key)) ? o.getJSONArray(next) : new JSONArray();
    }

    static JSONObject event(String sn, String code) {
        JSONArray audioList = new JSONArray();
        for (JSONObject s : sounds.getOrDefault(sn, new CopyOnWriteArrayList<>())) {
            if (code.equals(s.getString("externalDeviceEventId"))) {
                audioList.add(new JSONObject().fluentPut("id", s.getString("id")).fluentPut("text", s.getString("text"))
                        .fluentPut("value", s.getIntValue("value")).fluentPut("url", url() + "/audio/" + s.getString("fileName")));
            }
        }
        return new JSONObject().fluentPut("id", code).fluentPut("code", code).fluentPut("name", code).fluentPut("audioList", audioList);
    }
}

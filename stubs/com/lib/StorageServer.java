// Stand-in for the cloud disk's storage server, which the app's MallApi reaches at https://storage.example/
// (user/userinfo, user/modify) and UploadManager uploads to (file/upload, file/uploadvideo): it runs on this
// machine (127.0.0.1) over HTTP and keeps each user's cloud disk record in memory; a user's record is made
// on first use, not synced, with no paid disk (expired, 0 GB) until a test gives one (giveDisk); an upload
// to an expired disk is refused. The files a user uploads (their form's name, uuid and size) are that
// user's upload records (file/uploadrecords); the file's bytes are not kept.
// route(client) is the network's way there: the same client, its requests to the storage host sent here.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class StorageServer {

    static final String HOST = "storage.example";
    static final int OK = 2000;
    static final int NO_USER = 4000;
    static final int EXPIRED = 4003;

    /** uid to the user's cloud disk record (CloudInfo's fields). */
    static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** uid to the files the user uploaded, as upload records (UploadedCalreRio's fields). */
    static final Map<String, List<JSONObject>> files = new ConcurrentHashMap<>();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/user/", StorageServer::handle);
            server.createContext("/file/", StorageServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The client with its requests to the storage host going to this server. */
    public static OkHttpClient route(OkHttpClient client) {
        return LoopbackServer.route(client, HOST, url());
    }

    /** A user's record as the server holds it (null before the user first used the cloud disk). */
    public static JSONObject user(String uid) {
        return users.get(uid);
    }

    static JSONObject record(String uid) {
        return users.computeIfAbsent(uid, k -> {
            JSONObject user = new JSONObject(true);
            user.put("uid", k);
            user.put("is_expire", 1);
            user.put("expiry_date", "");
            user.put("is_sync", 0);
            user.put("memory_size", 0L);
            user.put("memory_size_used", 0L);
            user.put("is_4G_download", 0);
            return user;
        });
    }

    /** The user buys a cloud disk of gb GiB (CloudInfo's memory_size), paid until 2099. */
    public static void giveDisk(String uid, long gb) {
        JSONObject user = record(uid);
        synchronized (user) {
            user.put("is_expire", 0);
            user.put("expiry_date", "2099-12-31");
            user.put("memory_size", gb);
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject(true);
        try {
            String path = exchange.getRequestURI().getPath();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = read(exchange.getRequestBody(), StandardCharsets.ISO_8859_1);
            JSONObject req = type != null && type.startsWith("multipart/") ? form(body, type)
                    : JSON.parseObject(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            String uid = req == null ? null : req.getString("uid");
            if (uid == null || uid.isEmpty()) {
                reply.put("code", NO_USER);
                reply.put("msg", "no user");
            } else if (path.endsWith("/userinfo")) {
                reply.put("code", OK);
                reply.put("data", record(uid));
            } else if (path.endsWith("/modify")) {
                JSONObject user = record(uid);
                synchronized (user) {
                    for (String key : new String[]{"is_sync", "is_4G_download"}) {
                        if (req.containsKey(key)) {
                            user.put(key, req.getIntValue(key));
                        }
                    }
                }
                reply.put("code", OK);
            } else if ((path.endsWith("/upload") || path.endsWith("/uploadvideo")) && record(uid).getIntValue("is_expire") == 1) {
                reply.put("code", EXPIRED);
                reply.put("msg", "cloud disk expired");
            } else if (path.endsWith("/upload") || path.endsWith("/uploadvideo")) {
                List<JSONObject> mine = files.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
                JSONObject file = new JSONObject(true);
                file.put("file_id", mine.size() + 1L);
                file.put("file_code", uid + "-" + file.get("file_id"));
                file.put("file_name", req.getString("file_name"));
                file.put("file_uuid", req.getString("file_uuid"));
                file.put("size", req.getString("file").length());
                file.put("create_time_str", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                mine.add(file);
                reply.put("code", 200); // UploadManager takes only 200 as an upload's success
            } else if (path.endsWith("/uploadrecords")) {
                List<JSONObject> mine = files.getOrDefault(uid, List.of());
                JSONObject page = new JSONObject(true);
                page.put("list", mine);
                page.put("total", mine.size());
                reply.put("code", OK);
                reply.put("data", page);
            } else {
                reply.put("code", 4004);
                reply.put("msg", "not found");
            }
        } catch (RuntimeException e) {
            reply.put("code", 5000);
            reply.put("msg", String.valueOf(e.getMessage()));
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A multipart form's fields, each value as its bytes in ISO-8859-1 (text fields decoded as UTF-8). */
    static JSONObject form(String body, String type) {
        JSONObject form = new JSONObject();
        for (String part : body.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)), -1)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > name && name >= 0) {
                String value = part.substring(head + 4, part.length() - 2);
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(0, head).contains("filename=")
                        ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String read(InputStream in) throws IOException {
        return read(in, StandardCharsets.UTF_8);
    }

    static String read(InputStream in, java.nio.charset.Charset charset) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), charset);
    }
}

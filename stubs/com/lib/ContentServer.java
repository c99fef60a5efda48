// Stand-in for the content server that names the products one can add and their adding guides, which
// app.pairing.DeviceGuideLoader reaches through app.network.MallApi at the region config's jvssUrl
// (appMenu/getMenu: the product catalogue by category; guidePage/getList: a product's guide pages;
// deviceType/getDeviceType: one product's name and connect types, which DataCenter asks for devices found nearby;
// deviceTypeProp/getDeviceTypePropListByPageForApp: a product's properties, such as its 5 GHz Wi-Fi).
// It runs on this machine (127.0.0.1) over HTTP and serves, from memory, the products registered
// into it with addProduct (and their properties, addProp): nothing is listed before that. Each product's
// picture (devicePic, pic/<pid>.png) is a plain placeholder that it serves.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContentServer {

    static final int OK = 2000;

    /** Category name to its products (DeviceTypesResp's fields), in the order registered. */
    static final Map<String, JSONArray> menus = new LinkedHashMap<>();
    /** pid to the product's guide pages (GuideDeviceResp: content entries text, image, bottom text). */
    static final Map<String, JSONArray> guides = new LinkedHashMap<>();
    /** pid to the product's properties, each {propCode, propValue: {usedValue}}. */
    static final Map<String, JSONArray> props = new LinkedHashMap<>();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/", ContentServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Lists a product under the category menu, with its connect types (a comma list such as "1" or
     * "3,4") and its guide pages, each {text, image, bottom text}.
     */
    public static synchronized void addProduct(String menu, String pid, String name, String connectType,
                                               String[]... pages) {
        JSONObject product = new JSONObject(true);
        product.put("pid", pid);
        product.put("deviceTypeName", name);
        product.put("connectType", connectType);
        product.put("devicePic", url() + "/pic/" + pid + ".png");
        if (picture == null) {
            try {
                picture = picture();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        menus.computeIfAbsent(menu, k -> new JSONArray()).add(product);
        JSONArray guide = new JSONArray();
        for (String[] page : pages) {
            JSONArray content = new JSONArray();
            for (String part : page) {
                content.add(new JSONObject().fluentPut("content", part));
            }
            guide.add(new JSONObject().fluentPut("content", content));
        }
        guides.put(pid, guide);
    }

    /** Gives the registered product pid a property (such as "wifi-5g") with the value it uses. */
    public static synchronized void addProp(String pid, String propCode, String usedValue) {
        JSONObject prop = new JSONObject(true).fluentPut("propCode", propCode)
                .fluentPut("propValue", new JSONObject().fluentPut("usedValue", usedValue));
        props.computeIfAbsent(pid, k -> new JSONArray()).add(prop);
    }

    /** The registered product with the pid, or null. */
    static synchronized JSONObject product(String pid) {
        for (JSONArray products : menus.values()) {
            for (Object p : products) {
                if (((JSONObject) p).getString("pid").equals(pid)) {
                    return (JSONObject) p;
                }
            }
        }
        return null;
    }

    /** The page (from 1) of the product's properties, limit a page, and their total. */
    static synchronized JSONObject props(String pid, int page, int limit) {
        JSONArray all = props.getOrDefault(pid, new JSONArray());
        int from = Math.min(all.size(), Math.max(0, (page - 1) * limit));
        JSONArray data = new JSONArray(all.subList(from, Math.min(all.size(), from + limit)));
        return new JSONObject(true).fluentPut("data", data).fluentPut("total", all.size());
    }

    static synchronized JSONArray menu() {
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> e : menus.entrySet()) {
            data.add(new JSONObject(true).fluentPut("name", e.getKey()).fluentPut("deviceTypes", e.getValue()));
        }
        return data;
    }

    /** The products' picture, made once on the caller's thread (not the server's) as the first product is added. */
    static byte[] picture;

    /** A product's picture: a plain placeholder, one blue-grey square. */
    static byte[] picture() throws IOException {
        return LoopbackServer.solidImage(96, 96, 0x78909C, "png");
    }

    static void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/pic/")) {
            byte[] png = picture;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        JSONObject reply = new JSONObject(true);
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject req = JSON.parseObject(StorageServer.read(exchange.getRequestBody()));
            if (path.equals("/appMenu/getMenu")) {
                reply.put("code", OK);
                reply.put("data", menu());
            } else if (path.equals("/guidePage/getList")) {
                String pid = req == null ? null : req.getString("pid");
                JSONArray guide;
                synchronized (ContentServer.class) {
                    guide = pid == null ? null : guides.get(pid);
                }
                reply.put("code", OK);
                reply.put("data", guide == null ? new JSONArray() : guide);
            } else if (path.equals("/deviceType/getDeviceType")) {
                JSONObject product = product(req == null ? null : req.getString("pid"));
                reply.put("code", product == null ? 4004 : OK);
                reply.put("data", product);
            } else if (path.equals("/deviceTypeProp/getDeviceTypePropListByPageForApp")) {
                reply.put("code", OK);
                reply.put("data", props(req == null ? null : req.getString("pid"), req == null ? 1 : req.getIntValue("page"),
                        req == null ? 0 : req.getIntValue("limit")));
            } else {
                status = 404;
                reply.put("code", 4004);
                reply.put("msg", "not found");
            }
        } catch (RuntimeException e) {
            status = 500;
            reply.put("code", 5000);
            reply.put("msg", String.valueOf(e.getMessage()));
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

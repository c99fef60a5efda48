// Stand-in for the device maker's cloud QR code service's set-up query (api/query?B=<code>&T=<time>, which
// app.pairing.QrCodeConfigRequester polls at https://qrcode.example/; route(client) sends it here), run on this
// machine (127.0.0.1). A stand-in camera in set-up mode that reads the phone's QR code (scan: a test names the camera) reports
// the code's B: value, a Wi-Fi code's only once the camera joined its network (S:, P:) with the right password;
// asked with that code, the service answers the camera's serial, pid, type and admin token, else nothing.
package com.lib;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class QrConfigServer {

    /** The code (B:) each camera reported, to what the service answers for it. */
    static final Map<String, JSONObject> reported = new ConcurrentHashMap<>();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/api/query", QrConfigServer::query);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The client with its requests to the QR code service's set-up host going to this server. */
    public static OkHttpClient route(OkHttpClient client) {
        return LoopbackServer.route(client, "qrcode.example", url());
    }

    /**
     * The camera sn, of product pid, in set-up mode, reads the QR code's text ("K:value" lines) from the phone's
     * screen; it leaves set-up mode once it reported the code.
     */
    public static void scan(String sn, String pid, String qr) {
        FunSDK.setUpMode(sn);
        Map<String, String> code = new HashMap<>();
        for (String line : qr.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                code.put(line.substring(0, colon), line.substring(colon + 1));
            }
        }
        if (code.get("B") == null || code.containsKey("S") && !FunSDK.joinWifi(sn, code.get("S"), code.get("P"))) {
            return;
        }
        JSONObject camera = new JSONObject(true);
        camera.put("serialNumber", sn);
        camera.put("pid", pid);
        camera.put("deviceType", FunSDK.device(sn).type);
        camera.put("adminToken", FunSDK.hex(32));
        reported.put(code.get("B"), camera);
        synchronized (FunSDK.class) {
            FunSDK.settingUp.remove(sn);
        }
    }

    static void query(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = ShareServer.readForm(new ByteArrayInputStream((query == null ? "" : query).getBytes(StandardCharsets.UTF_8)));
        JSONObject camera = form.get("B") == null ? null : reported.get(form.get("B"));
        ShareServer.send(exchange, (camera == null ? "{}" : camera.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }
}

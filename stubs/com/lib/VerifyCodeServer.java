// Stand-in for the device maker's cloud QR code service: its verify-code endpoint (qrcode/verify, which
// the app reaches at https://config.example/; route(client) sends it here), run on this machine
// (127.0.0.1). Asked with a device's serial number (code), it sends a verification code to the device
// owner's email (else phone) and answers where it went; asked again with that code (verifyCode) and a
// new password (password, its MD5 as the device keeps it), it sets the device's password. Its parse
// endpoint (qrcode/parse) takes a device's label code (one it issued, see label) for that device's serial
// number and answers as the verify endpoint does; a code it never issued gets no serial.
package com.lib;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class VerifyCodeServer {

    /** The code last sent for each device. */
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The serial number of the device each label code was issued for. */
    static final Map<String, String> labels = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/qrcode/verify", VerifyCodeServer::verify);
            server.createContext("/qrcode/parse", VerifyCodeServer::verify);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The client with its requests to the QR code service's host going to this server. */
    public static OkHttpClient route(OkHttpClient client) {
        return LoopbackServer.route(client, "config.example", url());
    }

    /** The code sent for the device, as its owner reads it in the mail; null when none was sent. */
    public static String sentCode(String sn) {
        return codes.get(sn);
    }

    /** A new label code for the device, as printed on its label, which the parse endpoint reads back. */
    public static String label(String sn) {
        String code = String.format("QR-%08d", random.nextInt(100000000));
        labels.put(code, sn);
        return code;
    }

    static void verify(HttpExchange exchange) throws IOException {
        Map<String, String> form = ShareServer.readForm(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String sn = form.get("code");
        if (exchange.getRequestURI().getPath().endsWith("/parse")) {
            sn = sn == null ? null : labels.get(sn);
        }
        FunSDK.Device d = sn == null ? null : FunSDK.devices.get(sn);
        FunSDK.Account owner = null;
        for (FunSDK.Account a : FunSDK.accounts.values()) {
            owner = owner == null && a.devices.containsKey(sn) ? a : owner;
        }
        JSONObject reply = new JSONObject();
        reply.put("sn", sn);
        if (form.containsKey("verifyCode")) {
            boolean right = d != null && form.get("verifyCode").equals(codes.get(sn)) && form.get("password") != null;
            if (right) {
                d.pwdMd5 = form.get("password");
                codes.remove(sn);
            }
            reply.put("sendStatus", right);
        } else if (d == null || owner == null || owner.email.isEmpty() && owner.phone.isEmpty()) {
            reply.put("sendStatus", false);
        } else {
            codes.put(sn, String.format("%06d", random.nextInt(1000000)));
            reply.put("sendStatus", true);
            reply.put(owner.email.isEmpty() ? "notifyPhone" : "notifyEmail", owner.email.isEmpty() ? owner.phone : owner.email);
        }
        ShareServer.send(exchange, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}

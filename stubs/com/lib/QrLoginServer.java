// Stand-in for the device maker's cloud QR login (the AMS server's qrlogin endpoints, reached over
// HTTP), on this machine (127.0.0.1). Another screen (a PC, TV or phone) that wants to sign in asks
// for a code and shows it as a QR code; the signed-in app that scans it confirms it with
// qrlogin/check, signed with the app's cloud identity and naming its session. A code lives a few
// minutes and signs in one screen only; a confirmed code signs its screen in as the confirming account.
package com.lib;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class QrLoginServer {

    static final int OK = 2000;
    static final int NOT_SIGNED_IN = 4000;
    static final int BAD_SIGNATURE = 4001;
    /** How long a code can be confirmed after it was given out. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    /** The key with which the QR code's content is encrypted (AES-128-ECB, hex). */
    static final String QR_KEY = "SFpASnVGZW5nMjAy";

    static class Code {
        String loginOs;
        String qrText;
        long issued;
        FunSDK.Account confirmedBy;
    }

    static final Map<String, Code> codes = new LinkedHashMap<>();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/qrlogin/check", QrLoginServer::check);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * A screen running loginOs (win, macOS, aTV, iTV, or a phone's) asks for a code: the text of
     * the QR code it shows.
     */
    public static String newQrCode(String loginOs) {
        String token = FunSDK.hex(32);
        Code code = new Code();
        code.loginOs = loginOs;
        code.issued = System.currentTimeMillis();
        JSONObject content = new JSONObject();
        content.put("loginOs", loginOs);
        content.put("token", token);
        try {
            byte[] secret = FunSDK.AesEcb128PKCS5RetBinary(content.toJSONString(), QR_KEY, true);
            StringBuilder hex = new StringBuilder();
            for (byte b : secret) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            code.qrText = url() + "CSee?qrLogin=" + hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        synchronized (codes) {
            codes.put(token, code);
        }
        return code.qrText;
    }

    /** The account that the screen showing this QR code is signed in as, or null while none confirmed it. */
    public static String signedInAs(String qrCode) {
        synchronized (codes) {
            for (Code code : codes.values()) {
                if (qrCode.equals(code.qrText) && code.confirmedBy != null) {
                    return code.confirmedBy.name;
                }
            }
        }
        return null;
    }

    /** qrlogin/check: the signed-in app confirms a code; data says whether it had expired or was used up. */
    static void check(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> form = ShareServer.readForm(exchange.getRequestBody());
            FunSDK.Account caller = ShareServer.byUserId(form.get("sessionId"));
            if (!signedByTheApp(form)) {
                reply.put("code", BAD_SIGNATURE);
            } else if (caller == null || caller != FunSDK.current) {
                reply.put("code", NOT_SIGNED_IN);
            } else {
                JSONObject data = new JSONObject();
                synchronized (codes) {
                    Code code = codes.get(form.get("accessToken"));
                    boolean expired = code == null || System.currentTimeMillis() - code.issued > CODE_LIFETIME_MS;
                    boolean limit = code != null && code.confirmedBy != null;
                    if (!expired && !limit) {
                        code.confirmedBy = caller;
                    }
                    data.put("expired", expired);
                    data.put("limit", limit);
                }
                reply.put("code", OK);
                reply.put("data", data.toJSONString());
            }
        } catch (RuntimeException e) {
            reply.put("code", 5000);
        }
        // The app URL-decodes the body before parsing it.
        byte[] body = URLEncoder.encode(reply.toJSONString(), "UTF-8").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The request names the app's uuid and key, and signs them: the MD5 (lower-case hex) of uuid,
     * key, secret and timeMillis joined and turned left by the app's moveCard.
     */
    static boolean signedByTheApp(Map<String, String> form) {
        String[] app = FunSDK.cloudApp;
        if (app == null || !app[0].equals(form.get("uuid")) || !app[1].equals(form.get("appKey"))) {
            return false;
        }
        String text = app[0] + app[1] + app[2] + form.get("timeMillis");
        int shift = Math.floorMod(FunSDK.cloudMoveCard, Math.max(text.length(), 1));
        String turned = text.substring(shift) + text.substring(0, shift);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(turned.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString().equals(form.get("signature"));
        } catch (Exception e) {
            return false;
        }
    }
}

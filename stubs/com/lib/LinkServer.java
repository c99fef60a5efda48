// Stand-in for the voice assistant link service (the app's app.util.ApiClient host; route(client, host) sends
// it here), run on this machine (127.0.0.1): alexa/binding answers whether the account that the token's
// session belongs to, named by its user id (phone), is linked to the assistant. A new account is not
// linked; only a test's own call (link), as the user linking in the assistant's app, links one.
package com.lib;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class LinkServer {

    static final int OK = 5000;
    static final int NOT_LOGGED_IN = 4001;
    /** The user ids of the accounts linked to the assistant. */
    static final Set<String> linked = ConcurrentHashMap.newKeySet();
    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/alexa/binding", LinkServer::binding);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The client with its requests to the link service's host going to this server. */
    public static OkHttpClient route(OkHttpClient client, String host) {
        return LoopbackServer.route(client, host, url());
    }

    /** The account of that name is linked to the assistant (the user did so in the assistant's app). */
    public static void link(String name) {
        linked.add(FunSDK.find(name).userId);
    }

    static void binding(HttpExchange exchange) throws IOException {
        Map<String, String> form = ShareServer.readForm(exchange.getRequestBody());
        String token = form.get("token");
        FunSDK.Account account = null;
        for (FunSDK.Account a : FunSDK.accounts.values()) {
            account = token != null && !token.isEmpty() && token.equals(a.token) ? a : account;
        }
        JSONObject reply = new JSONObject();
        if (account == null || !account.userId.equals(form.get("phone"))) {
            reply.put("code", NOT_LOGGED_IN);
        } else {
            reply.put("code", OK);
            reply.put("isBinding", linked.contains(account.userId) ? 1 : 0);
        }
        ShareServer.send(exchange, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}

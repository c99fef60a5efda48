// Stand-in for the device maker's firmware server's batch query (firmware/infos, which
// firmware.upgrade.FirmwareInfoManager posts to at https://upgrade.example/; route(client) sends it here), run on
// this machine (127.0.0.1). Asked with a JSON array of device serials, it answers the devices whose cloud release
// (FunSDK.firmwareRelease) is newer than the version the device runs, each with that release; devices up
// to date are left out.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

public class FirmwareServer {

    static HttpServer server;

    /** The server's address (http://127.0.0.1:port), starting it on first use. */
    public static synchronized String url() {
        if (server == null) {
            server = LoopbackServer.create();
            server.createContext("/firmware/infos", FirmwareServer::infos);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The client with its requests to the firmware server's host going to this server. */
    public static OkHttpClient route(OkHttpClient client) {
        return LoopbackServer.route(client, "upgrade.example", url());
    }

    static void infos(HttpExchange exchange) throws IOException {
        JSONArray newer = new JSONArray();
        for (Object sn : JSON.parseArray(StorageServer.read(exchange.getRequestBody()))) {
            JSONObject release = FunSDK.firmware.get((String) sn);
            String running = ((JSONObject) FunSDK.device((String) sn).configs.get("SystemInfo")).getString("SoftWareVersion");
            if (release != null && FunSDK.newerVersion(release.getString("Version"), running)) {
                newer.add(new JSONObject(true).fluentPut("uuid", sn).fluentPutAll(release));
            }
        }
        ShareServer.send(exchange, newer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}

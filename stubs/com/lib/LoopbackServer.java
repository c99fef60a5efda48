// Part of the device SDK stand-in: the HTTP server that its cloud stand-ins (ShareServer, StorageServer, AudioCloudServer,
// ContentServer, QrLoginServer, VerifyCodeServer) run on this machine's loopback address, on a free port, and the route a
// client's requests to a cloud host take there.
package com.lib;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

final class LoopbackServer {

    private LoopbackServer() {
    }

    /** A server on 127.0.0.1 and a free port, not started yet: the caller adds its contexts. */
    static HttpServer create() {
        try {
            return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client with its requests to host sent to the server at url (http://127.0.0.1:port). */
    static OkHttpClient route(OkHttpClient client, String host, String url) {
        final HttpUrl here = HttpUrl.get(url);
        return client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (!host.equals(request.url().host())) {
                return chain.proceed(request);
            }
            HttpUrl to = request.url().newBuilder().scheme(here.scheme()).host(here.host()).port(here.port()).build();
            return chain.proceed(request.newBuilder().url(to).build());
        }).build();
    }
}

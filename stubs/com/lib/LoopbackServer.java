// Part of the device SDK stand-in: the HTTP server that its cloud stand-ins (ShareServer, StorageServer,
// ContentServer, QrLoginServer) run on this machine's loopback address, on a free port.
package com.lib;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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
}

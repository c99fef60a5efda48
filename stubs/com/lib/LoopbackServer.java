// Part of the device SDK stand-in: the HTTP server that its cloud stand-ins (ShareServer, StorageServer, AudioCloudServer,
// ContentServer, QrLoginServer, VerifyCodeServer, Mps.MpsClient's picture server) run on this machine's loopback address,
// on a free port, the route a client's requests to a cloud host take there, and the plain pictures they serve.
package com.lib;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class LoopbackServer {

    private LoopbackServer() {
    }

    /** A server on 127.0.0.1 and a free port, not started yet: the caller adds its contexts. */
    public static HttpServer create() {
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

    /** A plain placeholder picture: one solid colour (rgb) of width x height, encoded as format ("png", "jpg"). */
    public static byte[] solidImage(int width, int height, int rgb, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}

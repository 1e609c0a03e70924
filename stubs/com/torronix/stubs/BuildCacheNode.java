/*
 * Keeps entries only in a map held in memory, keyed by the full request path, so they are lost
 * when the process ends; given credentials, any request without the exact matching Basic
 * Authorization header gets 401 before its method is checked.
 */
package com.torronix.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the build cache node, a server that can't be had here: keeps entries in memory and
 * answers GET and PUT under /cache/ on a loopback port; given credentials, it answers 401 to a
 * request without them. Alone: java stubs/com/torronix/stubs/BuildCacheNode.java PORT [user:password]
 */
public final class BuildCacheNode {

    public static HttpServer start(int port, String credentials) throws IOException {
        Map<String, byte[]> entries = new ConcurrentHashMap<>();
        String authorization = credentials == null ? null
            : "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cache/", exchange -> {
            try {
                String key = exchange.getRequestURI().getPath();
                byte[] entry = entries.get(key);
                if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_UNAUTHORIZED, -1);
                } else if (exchange.getRequestMethod().equals("PUT")) {
                    entries.put(key, exchange.getRequestBody().readAllBytes());
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_CREATED, -1);
                } else if (!exchange.getRequestMethod().equals("GET")) {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_METHOD, -1);
                } else if (entry == null) {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                } else {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, entry.length);
                    exchange.getResponseBody().write(entry);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Build cache node on http://127.0.0.1:" + server.getAddress().getPort() + "/cache/");
    }
}

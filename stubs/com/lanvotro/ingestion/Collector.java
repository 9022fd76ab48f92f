// Small working replacement for the session-recording ingestion endpoint (the SDK's code names none): an HTTP server
// on the loopback interface that keeps and prints every batch the SDK posts to it. Start it with
// Collector.start(port) (0: any free port) or its main method; point the SDK at endpoint() (see README).
package com.lanvotro.ingestion;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Collector {
    /** The port of the endpoint that the app's manifest names. */
    public static final int DEFAULT_PORT = 8790;

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final PrintStream out;

    private Collector(HttpServer server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    public static Collector start(int port) throws IOException {
        return start(port, System.out);
    }

    /** Starts on the loopback interface; every batch is printed to out (none when null). */
    public static Collector start(int port, PrintStream out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Collector collector = new Collector(server, out);
        server.createContext("/", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    collector.keep(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                status = 200;
            }
            byte[] answer = (status == 200 ? "{\"ok\":true}" : "{\"ok\":false}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        return collector;
    }

    private void keep(String batch) {
        received.add(batch);
        if (out != null) {
            out.println("[collector] " + batch);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL to give the SDK as its endpoint. */
    public String endpoint() {
        return "http://" + server.getAddress().getHostString() + ":" + port() + "/batches";
    }

    /** Every batch received so far, as the JSON text that arrived. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the collector alone: {@code [port]}, DEFAULT_PORT when none; stops on Ctrl-C. */
    public static void main(String[] args) throws IOException {
        Collector collector = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[collector] listening at " + collector.endpoint());
    }
}

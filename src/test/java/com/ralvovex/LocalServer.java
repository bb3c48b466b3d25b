/*
 * Runs a JDK HttpServer on a free local port, so the tests can load images over real HTTP. Each
 * serve call adds a handler for one path and returns that path's full URL. Every request to any
 * path increments requests. await lets the Robolectric main looper run while a test waits for work
 * done on other threads.
 */
package com.ralvovex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP server on 127.0.0.1 for the tests; each path answers a set status and body, and the
 * requests are counted.
 */
public class LocalServer {
    /** A real PNG, 120x120. */
    public static final byte[] PNG = readPng();

    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which serve reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    /**
     * Answers path with the status and body, declaring contentLength (-1: no body). Returns its URL.
     */
    public String serve(String path, int status, byte[] body, long contentLength) {
        server.createContext(path, exchange -> {
            requests.incrementAndGet();
            // With the JDK server a length of 0 means a chunked body of any length, so -1 is how
            // to send no body.
            exchange.sendResponseHeaders(status, contentLength);
            OutputStream out = exchange.getResponseBody();
            if (body != null) {
                out.write(body);
            }
            // A body shorter than contentLength fails here, and the server drops the connection.
            out.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public String servePng(String path) {
        // Sends the whole file with its exact length.
        return serve(path, 200, PNG, PNG.length);
    }

    public void stop() {
        // A delay of 0 closes the listener at once.
        server.stop(0);
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks that other threads posted to the main looper since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last pass runs whatever the final check's work posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] readPng() {
        try {
            // The path is relative to the working directory, so the tests must run from the
            // module's root.
            return Files.readAllBytes(Paths.get("src/main/assets/15.png"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

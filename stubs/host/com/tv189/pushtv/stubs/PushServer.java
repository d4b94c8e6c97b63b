package com.tv189.pushtv.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the push server the TV's WebSocketManager connects to (ws://barrage.example, mapped to
 * loopback by stubs/hosts): records each TV by the snId of its snLogin message, pings the TVs every
 * few seconds, sends them the JSON commands it is given (by a test or typed one a line), and prints
 * and keeps every message a TV sends.
 */
public class PushServer extends WebSocketServer {

    private final Map<String, WebSocket> tvs = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();
    private final List<String> unclaimed = new ArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "push-ping");
        t.setDaemon(true);
        return t;
    });
    private long pingIntervalMillis = 5000;
    private ScheduledFuture<?> pings;
    private volatile Exception startError;
    private volatile boolean listening;

    public PushServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Starts listening and returns once the server is bound; a failed bind throws. */
    @Override
    public void start() {
        super.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (startError != null || started.getCount() > 0) {
            throw new IllegalStateException("push server did not start on " + getAddress(), startError);
        }
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        pinger.shutdownNow();
        super.stop(timeout);
    }

    @Override
    public void onStart() {
        System.out.println("PushServer listening on " + getAddress());
        listening = true;
        started.countDown();
        schedulePings();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("PushServer: TV connected from " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("PushServer: TV disconnected (" + code + " " + reason + ")");
        tvs.values().remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("PushServer < " + message);
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            if (json.has("type") && "snLogin".equals(json.get("type").getAsString()) && json.has("snId")) {
                tvs.put(json.get("snId").getAsString(), conn);
            }
        } catch (RuntimeException e) {
            // Not a JSON object: kept and printed all the same.
        }
        synchronized (received) {
            received.add(message);
            unclaimed.add(message);
            received.notifyAll();
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("PushServer error: " + ex);
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    /** Pings every intervalMillis from now on (the first one right away). */
    public synchronized void setPingInterval(long intervalMillis) {
        pingIntervalMillis = intervalMillis;
        schedulePings();
    }

    /** Sends no more pings until setPingInterval is called again. */
    public synchronized void stopPings() {
        pingIntervalMillis = 0;
        schedulePings();
    }

    private synchronized void schedulePings() {
        if (pings != null) {
            pings.cancel(false);
            pings = null;
        }
        if (pingIntervalMillis > 0 && listening) {
            pings = pinger.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendToTvs("{\"type\":\"ping\"}");
                    } catch (RuntimeException e) {
                        System.out.println("PushServer: ping failed: " + e);
                    }
                }
            }, 0, pingIntervalMillis, TimeUnit.MILLISECONDS);
        }
    }

    /** Sends one JSON message to every connected TV. */
    public void sendCommand(String json) {
        System.out.println("PushServer > " + json);
        sendToTvs(json);
    }

    private void sendToTvs(String json) {
        for (WebSocket conn : getConnections()) {
            if (conn.isOpen()) {
                conn.send(json);
            }
        }
    }

    /** Sends each non-blank line read from in as one command, on a daemon thread, until the end of in. */
    public Thread readCommands(final InputStream in) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = lines.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            sendCommand(line.trim());
                        }
                    }
                } catch (Exception e) {
                    System.out.println("PushServer: command input closed: " + e);
                }
            }
        }, "push-commands");
        reader.setDaemon(true);
        reader.start();
        return reader;
    }

    /** snIds of the TVs that sent snLogin and are still connected. */
    public Set<String> snIds() {
        return new TreeSet<>(tvs.keySet());
    }

    /** Every message the TVs sent, in order. */
    public List<String> messages() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Waits up to timeoutMillis for a message containing text that no earlier call returned, and
     * returns it; null if none came.
     */
    public String awaitMessage(String text, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (Iterator<String> it = unclaimed.iterator(); it.hasNext(); ) {
                    String message = it.next();
                    if (message.contains(text)) {
                        it.remove();
                        return message;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }
}

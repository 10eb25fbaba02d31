/*
 * Keeps one GameServer for the whole JVM, created on the first call to start() under the class
 * lock. start() reads the HTTP secret key, and with the bundled flag the port, from the app's
 * config.ya. It then publishes the server's URLs as remoteconfig system properties. whileDown
 * stops that server and restarts it on the same port around some steps. idleUntil pumps
 * Robolectric's main looper in frame steps until a condition holds. call turns a callback-style
 * request into a blocking one that returns what its callback received.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.api.model.Callback;
import gameserver.GameServer;

/**
 * The game-server stand-in, started before the first app start of the JVM (GameServerPlugin): on a
 * free port, which the app's config then names; with -Dgameserver.bundled=true on the port the
 * bundled config names.
 */
public final class TestServer {
    /**
     * Null until start() succeeds; it is read and written only in synchronized static methods.
     */
    private static GameServer server;

    public static synchronized boolean running() {
        return server != null;
    }

    public static synchronized GameServer start() {
        // Later calls return the same instance, so server state carries over between tests in one
        // JVM.
        if (server != null) {
            return server;
        }
        try {
            // The path is relative, so it resolves against the working directory, which must be
            // the module root.
            String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.ya")), StandardCharsets.UTF_8);
            // Group 1 is the quoted value of HttpSecretKey; an empty value also matches.
            server = new GameServer(find(config, "\"HttpSecretKey\"\\s*:\\s*\"([^\"]*)\""));
            boolean bundled = Boolean.getBoolean("gameserver.bundled");
            server.start(bundled ? Integer.parseInt(find(config, "\"HttpBaseUrl\"\\s*:\\s*\"http://127.0.0.1:(\\d+)/")) : 0);
        } catch (Exception e) {
            // Any failure, including a key missing from config.ya, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        // Each URL the server reports is set under the remoteconfig. prefix.
        System.setProperty("remoteconfig.Application.HttpBaseUrl", server.apiBaseUrl());
        System.setProperty("remoteconfig.Application.HttpPushUrl", server.pushBaseUrl());
        System.setProperty("remoteconfig.Application.HttpNewsUrl", server.newsBaseUrl());
        System.setProperty("remoteconfig.Application.Analytics.ReportUrl", server.baseUrl("events") + "collect");
        System.setProperty("remoteconfig.libCommons.Trident.BaseUrl", server.apiBaseUrl().replaceFirst("/api/$", ""));
        System.setProperty("remoteconfig.Application.AutopilotConfigUrl", server.baseUrl("autopilot") + "config");
        System.setProperty("remoteconfig.Application.AutopilotEventUrl", server.baseUrl("autopilot") + "events");
        System.setProperty("remoteconfig.Application.FeedbackUrl", server.baseUrl("feedback") + "submit");
        return server;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // If nothing matches, the exception names the regex that was looked for.
        if (!m.find()) {
            throw new IllegalStateException("config.ya lacks " + regex);
        }
        return m.group(1);
    }

    /** Runs the steps while the server is down, so the app's requests fail; then it is back on its port. */
    public static void whileDown(Runnable steps) {
        GameServer running = start();
        int port = Integer.parseInt(running.apiBaseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
        running.stop();
        try {
            steps.run();
        } finally {
            // The restart sits in finally, so the server is back on the same port even when a step
            // throws.
            try {
                running.start(port);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        // The deadline is wall-clock time. A condition that already holds returns at once, without
        // idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            // Each round advances the looper's clock by one 16 ms frame and runs what is due. The
            // 5 ms real sleep lets other threads, such as HTTP responses, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What a call's callback got: the data, or the failure message. */
    public static final class Result<T> {
        public T data;
        public String error;
        /**
         * Set by either callback, so it marks completion whether the request succeeded or failed.
         */
        public boolean done;
    }

    public static <T> Result<T> call(Consumer<Callback<T>> request) {
        Result<T> result = new Result<>();
        // The request receives this callback, as with a method reference like ApiService's
        // fetchPigStatus.
        request.accept(new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                result.data = data;
                result.done = true;
            }

            @Override
            public void onFailure(String error) {
                result.error = error;
                result.done = true;
            }
        });
        // Waiting through idleUntil lets callbacks posted to the main looper run. It fails the
        // test after 10 s if neither callback fires.
        idleUntil(() -> result.done);
        return result;
    }
}

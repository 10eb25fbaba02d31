package com.beltavik.richman.cn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Consumer;

import app.api.model.Callback;
import app.remoteconfig.RemoteConfig;
import gameserver.GameServer;

/** The game-server stand-in on a free port, with the app's config pointed at it. */
public final class TestServer {
    private static GameServer server;

    public static synchronized GameServer start() {
        try {
            if (server == null) {
                server = new GameServer(RemoteConfig.getString("Application", "HttpSecretKey"));
                server.start(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        RemoteConfig.set(server.apiBaseUrl(), "Application", "HttpBaseUrl");
        RemoteConfig.set(server.pushBaseUrl(), "Application", "HttpPushUrl");
        RemoteConfig.set(server.newsBaseUrl(), "Application", "HttpNewsUrl");
        RemoteConfig.set(server.baseUrl("events") + "collect", "Application", "Analytics", "ReportUrl");
        RemoteConfig.set(server.apiBaseUrl().replaceFirst("/api/$", ""), "libCommons", "Trident", "BaseUrl");
        RemoteConfig.set(server.baseUrl("autopilot") + "config", "Application", "AutopilotConfigUrl");
        RemoteConfig.set(server.baseUrl("autopilot") + "events", "Application", "AutopilotEventUrl");
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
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
        public boolean done;
    }

    public static <T> Result<T> call(Consumer<Callback<T>> request) {
        Result<T> result = new Result<>();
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
        idleUntil(() -> result.done);
        return result;
    }
}

package com.beltavik.richman.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.login.LoginActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.service.ServiceManager;
import g.a.e.config.ConfigFetcher;
import gameserver.AutopilotRoutes;

/** The screens the farm opens: a signed-in player's farm, the clock run for animations, A/B values set. */
public final class FarmFlow {

    /** Signs in from the login screen and returns the farm it opens, with the server's status shown. */
    public static ActivityController<PigFarmActivity> signIn() {
        LoginActivity login = Flow.launch(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        run(() -> (started[0] = Flow.nextIntent()) != null);
        ActivityController<PigFarmActivity> farm = Robolectric.buildActivity(PigFarmActivity.class, started[0]).setup();
        run(() -> farm.get().coinText.getText().length() > 0);
        return farm;
    }

    /** Runs the main looper and its clock (animations, countdowns) until the condition holds (20 s at most). */
    public static void run(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        boolean holds;
        while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Flow.elapse(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(holds);
    }

    /** The A/B-test server gives a topic's variation a new value, and the app fetches it. */
    public static void setVariation(String topic, String name, boolean value) {
        JsonObject config = AutopilotRoutes.config.deepCopy();
        config.getAsJsonObject("topics").getAsJsonObject(topic).getAsJsonObject("variations").getAsJsonObject(name).addProperty("value", value);
        int version = config.get("version").getAsInt() + 1;
        config.addProperty("version", version);
        AutopilotRoutes.config = config;
        ConfigFetcher fetcher = ServiceManager.getInstance().getCurrentService().getService(ConfigFetcher.class);
        fetcher.fetch();
        TestServer.idleUntil(() -> fetcher.getVersion() == version);
    }
}

/*
 * Test helper that gives each instance a fresh install and its own test server. The constructor
 * keeps, in state, whatever user the server adds through the callback handed to HSApplication.a.
 * signIn then drives the login screen to the farm and waits for the server's coin count to show
 * there.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltavik.richman.cn.farm.PigFarmActivity;
import com.beltavik.richman.cn.login.LoginActivity;
import com.ihs.app.framework.HSApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;
import gameserver.UserState;

import java.time.Duration;

/** A fresh install whose player the server holds; signing in from the login screen opens the farm. */
final class Player {
    final GameServer server = TestServer.start();
    UserState state;
    ActivityController<PigFarmActivity> farm;

    Player() {
        Flow.freshInstall();
        // state stays null until this callback runs.
        HSApplication.a(device -> state = server.addUser(device));
    }

    PigFarmActivity signIn() {
        LoginActivity login = Flow.launch(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        // One 16 ms frame of the main looper runs the click's posted work, so the login screen is
        // finishing before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertTrue(login.isFinishing());
        // The farm is built from the intent the login screen started, as returned by
        // Flow.nextIntent, and is taken through its full setup.
        this.farm = Robolectric.buildActivity(PigFarmActivity.class, Flow.nextIntent()).setup();
        PigFarmActivity farm = this.farm.get();
        TestServer.idleUntil(() -> farm.coinText.getText().length() > 0);
        return farm;
    }
}

/*
 * Checks app startup: TestServer.start runs first, then the TaskRunner log must show each startup
 * step once in a fixed order. The test then waits for the anonymous login's user id and the push
 * token, and checks that the server knows the user and that a notification channel exists.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ApiService;
import ext.commons.sdk.push.PushDeviceInfo;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void appStartRunsEveryStepInOrderAndSavesTheAnonymousLogin() {
        GameServer server = TestServer.start();
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaskRunner")) {
            // Only the first word of each log message, the step name, is kept.
            steps.add(item.msg.split(" ")[0]);
        }
        // The list is compared whole, so a missing, repeated or reordered step fails.
        assertEquals(Arrays.asList("HSApplication#onCreate", "registerActivityLifecycle", "initConfig", "initAnonymousLogin",
                "AddObservers", "initAutopilot", "initUmeng", "initBugly", "initFlurry", "initAppsFlyer", "initAd", "initSound",
                "initEsUserEngagementEvent", "initLog"), steps);

        // Both values arrive asynchronously; the wait ends once neither is empty.
        TestServer.idleUntil(() -> !ApiService.getInstance().getUserId().isEmpty() && !PushDeviceInfo.getDeviceToken().isEmpty());
        // The saved user id must belong to a user the server created.
        assertNotNull(server.userByUid(ApiService.getInstance().getUserId()));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(notifications.getNotificationChannels().isEmpty());
    }
}

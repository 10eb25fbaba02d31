package com.beltavik.richman.cn;

import com.bumptech.glide.Glide;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.Map;

import framework.notification.NotificationCenter;

/**
 * The host's part before each app start (a new process): the game-server stand-in runs and the
 * app's config names it; no observer of an earlier app is left in the notification center, and no
 * image loader of an earlier app (its caches live in that app's folders); screen
 * frames come as the clock moves, as on a device, so the farm board's endless animations don't hold
 * the looper.
 */
public class GameServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowChoreographer.setPaused(true);
        Glide.tearDown();
        if (!TestServer.running()) {
            TestServer.start();
            return;
        }
        try {
            Field observers = NotificationCenter.class.getDeclaredField("observers");
            observers.setAccessible(true);
            ((Map<?, ?>) observers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

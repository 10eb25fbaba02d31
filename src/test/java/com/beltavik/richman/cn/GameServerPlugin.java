package com.beltavik.richman.cn;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** The host's part before each app start: the game-server stand-in runs, the app's config names it. */
public class GameServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        TestServer.start();
    }
}

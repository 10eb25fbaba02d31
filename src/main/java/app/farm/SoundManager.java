/*
 * One shared instance turns every sound request into a debug log line naming the effect, but only
 * after init has run; before that, each call does nothing. Pause and resume calls log too, with
 * "paused" in the name, but no playing state is tracked.
 */
package app.farm;

import android.content.Context;

import app.util.Logger;

/**
 * The game's sound effects. The app ships no audio, so it plays silently: each effect only goes
 * to the log.
 */
public class SoundManager {
    private static final SoundManager instance = new SoundManager();
    /**
     * Set by init and never cleared. The context passed to init is not kept.
     */
    private boolean ready;

    public static SoundManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        ready = true;
    }

    public void playCoinSound() {
        play("coin");
    }

    public void playRedPacketSound() {
        play("red_packet");
    }

    public void playPigValueSound() {
        play("pig_value");
    }

    public void playRewardSound() {
        play("reward");
    }

    public void playSound() {
        play("click");
    }

    public void playPopSound() {
        play("pop");
    }

    public void resumeRedPacketRain() {
        play("red_packet_rain");
    }

    public void pauseRedPacketRain() {
        play("red_packet_rain paused");
    }

    public void playSoundM() {
        play("button");
    }

    public void pauseBackgroundMusic() {
        play("music paused");
    }

    public void resumeBackgroundMusic() {
        play("music");
    }

    public void playSpawnSound() {
        play("spawn");
    }

    private void play(String sound) {
        // Calls made before init are dropped, not queued for later.
        if (ready) {
            Logger.debug("sound " + sound);
        }
    }
}

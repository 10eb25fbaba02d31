/*
 * Runs a timed red-packet rain mini game. A CountDownTimer first shows a lead-in countdown, and
 * when the remaining seconds equal gameTime it creates a RedPacketSurfaceView over the layout and
 * starts packets falling. When the timer finishes, the surface's tap count is broadcast through
 * NotificationCenter as the game result. Leaving through the back image cancels the timer, sends a
 * not-finished notification and finishes the activity; the surface's falling listener can also
 * call exitGame. The rain sound resumes and pauses with the activity's start and stop.
 */
package com.beltavik.richman.cn.redpacketrain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.falling.redpacketrain.RedPacketSurfaceView;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.farm.SoundManager;
import app.util.Logger;
import app.stats.AnalyticsLogger;
import app.tracking.Analytics;
import framework.bundle.EventParams;
import framework.notification.NotificationCenter;
import app.remoteconfig.RemoteConfig;
import app.common.util.DensityUtil;

public class RedPacketRainGameActivity extends HSAppCompatActivity {

    // game length in seconds, 9 unless the remote config says otherwise
    public static final int gameTime = RemoteConfig.getInteger( 9, "Application", "RedPacketRain", "GameTime" );

    public ViewGroup container;
    public RedPacketSurfaceView surfaceView;
    public TextView hintText;
    public TextView countText;
    public TextView timeText;
    public ImageView titleImage;
    /**
     * Tap count for the result, read from the surface view in reportResult; it stays 0 if no
     * surface was ever created.
     */
    public int clickCount;
    /**
     * Set once the rain begins; it decides whether a quit is logged as "process" or "countdown".
     */
    public boolean timeUp;
    /**
     * Time of the last accepted back tap, used to ignore repeated taps.
     */
    public long lastClickTime;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_red_packet_rain_game );

        container = findViewById( R.id.activity_red_packet_rain_layout );
        hintText = container.findViewById( R.id.red_packet_rain_hint_text );
        countText = container.findViewById( R.id.red_packet_rain_count_text );
        timeText = container.findViewById( R.id.time );
        titleImage = container.findViewById( R.id.title );

        // the first 4 seconds count down before the rain starts
        final CountDownTimer timer = new CountDownTimer( ( gameTime + 4 ) *1000, 1000 ) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick( long l ) {
                // Worked example for gameTime 9: the timer lasts 13000 ms. A tick with 12 s left
                // is above gameTime, so countText holds "9s" and timeText shows the 3 lead-in
                // seconds left. From 8 s down, countText shows the remaining rain time.
                long seconds = l / 1000;

                if (seconds > gameTime) {
                    countText.setText(""+gameTime+"s");
                    timeText.setText(""+(seconds - gameTime));
                } else {
                    countText.setText( seconds + "s" );
                }

                // The exact match on gameTime is the switch point: the lead-in views are hidden
                // and the rain starts with about gameTime seconds left before onFinish.
                if( seconds == gameTime ) {
                    timeText.setVisibility(View.GONE);
                    titleImage.setVisibility(View.GONE);
                    onTimeUp();
                }
            }

            @Override
            public void onFinish() {
                countText.setVisibility( View.GONE );
                hintText.setVisibility( View.GONE );
                // The activity is not finished here; it stays open until the back image or the
                // surface's falling listener calls exitGame.
                reportResult();
            }
        };

        timer.start();
        RedPacketEvents.trackStart();

        container.findViewById( R.id.back_image ).setOnClickListener( view -> {
            // Taps within 500 ms of the previous accepted tap are dropped, so the quit path runs
            // once.
            if( System.currentTimeMillis() - lastClickTime < 500 ) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            NotificationCenter.sendNotification( "notification_red_packet_rain_not_finish" );
            RedPacketEvents.trackQuit(timeUp ? "process" : "countdown");
            // Cancelling stops onFinish from running, so no result or finish notification is sent
            // for a quit game.
            timer.cancel();
            exitGame();
        } );
    }

    public void onTimeUp() {
        timeUp = true;
        startFalling();
    }

    /**
     * Left empty so the system back key does nothing; the back image is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * context must be an Activity, because it is cast to one to turn off the transition animation;
     * any other Context throws ClassCastException.
     */
    public static void start(Context context ) {
        context.startActivity( new Intent( context, RedPacketRainGameActivity.class ) );
        ( (Activity) context ).overridePendingTransition( 0, 0 );
    }

    public static class RedPacketEvents {
        public static void trackStart() {
            logStart();
        }

        public static void trackQuit(String type) {
            logQuit(type);
        }

        public static void logStart() {
            AnalyticsLogger.logEventWithFlag( "PacketRain_Game_Start", true );
        }

        public static void logQuit( String type ) {
            AnalyticsLogger.logEventWithPairs( "PacketRain_Game_Quit", true, "type", type );
            Analytics.logEventWithArgs( "PacketRain_Game_Quit", "packetrain_scene", type );
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        SoundManager.getInstance().resumeRedPacketRain();
    }

    @Override
    public void onStop() {
        super.onStop();

        SoundManager.getInstance().pauseRedPacketRain();
    }

    public final void createSurface() {
        if (container == null) {
            Logger.error("The container view of falling image is null!!!");
            return;
        }
        // Any earlier surface is removed first, so repeated calls leave a single surface view in
        // the container.
        if (surfaceView != null) {
            container.removeView(surfaceView);
            surfaceView = null;
        }
        surfaceView = new RedPacketSurfaceView(this);
        surfaceView.setRootView(container);
        surfaceView.setClickable(true);
        surfaceView.setFocusable(true);
        surfaceView.setFallingListener( this::exitGame );
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The surface fills the parent, offset 46 dp from the top, with the offset converted to
        // pixels for the screen density.
        layoutParams.topMargin = DensityUtil.dp2px(46f);
        container.addView(surfaceView, layoutParams);
        surfaceView.setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.red_packet) );
    }

    public final void startFalling() {
        createSurface();
        // Starting is deferred through the view's message queue. The null check covers exitGame
        // having cleared the field before the posted runnable runs.
        surfaceView.post( () -> {
            if( surfaceView != null ) {
                surfaceView.startFalling(false, 0, 0);
            }
        } );
    }

    public final void reportResult() {
        if( surfaceView != null ) {
            surfaceView.resetSprites();
        }
        if( surfaceView != null ) {
            clickCount = surfaceView.getCount();
        }
        EventParams params = new EventParams();
        params.putInt( "hs_bundle_key_red_packet_rain_click_times", clickCount );
        NotificationCenter.sendNotification( "notification_red_packet_rain_already_finish", params );
    }

    public final void exitGame() {
        if( surfaceView != null ) {
            // The surface is detached before finish(), so a still-pending startFalling runnable
            // finds the field null and does nothing.
            container.removeView( surfaceView );
            surfaceView = null;
        }
        finish();
        overridePendingTransition( 0, 0 );
    }
}

/*
 * Listens for two autopilot broadcasts on the application context and forwards each one to the
 * TopicVariations in listeners whose topic id appears in the broadcast's EXTRA_UPDATE_TOPICS
 * array. The constructor registers the receiver right away, so every instance keeps its own
 * registration. dispatchTopicUpdate reads listeners only while holding lock, so code that changes
 * the list needs the same lock to avoid racing with it.
 */
package app.autopilot.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TopicUpdateReceiver {

    public List<TopicVariations> listeners = new LinkedList<>();
    public final Object lock = new Object();
    public Context context;

    public TopicUpdateReceiver(Context context) {
        // Keeping the application context lets the registration outlive any activity that passes
        // itself in.
        this.context = context.getApplicationContext();
        IntentFilter intentFilterTopic = new IntentFilter();
        intentFilterTopic.addAction("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
        intentFilterTopic.addAction("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE");
        // Registered without a Handler, so onReceive and every listener callback run on the main
        // thread.
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // Actions other than the two in the filter are ignored.
                switch (action) {
                    case "net.vallara.autopilot.CONFIG_FETCH_FINISHED":
                    case "net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE":
                        dispatchTopicUpdate(action, intent);
                        break;
                }
            }

        }, intentFilterTopic);
    }

    public final void dispatchTopicUpdate(String action, Intent intent) {
        String[] topicList = intent.getStringArrayExtra("EXTRA_UPDATE_TOPICS");
        // A broadcast with no topics, or with an empty array, notifies nobody.
        if (topicList == null || topicList.length == 0) {
            return;
        }
        List<String> topicNames = Arrays.asList(topicList);
        synchronized (lock) {
            // Iterating a copy lets a callback add or remove listeners on this thread, which
            // already holds lock, without a ConcurrentModificationException.
            ArrayList<TopicVariations> requestListACopy = new ArrayList<>(listeners);
            for (TopicVariations request : requestListACopy) {
                // For example, topics {"home","feed"} notify a request for "feed"; a request for
                // "shop", or one with a null listener, is skipped.
                if (request.getListener() != null && topicNames.contains(request.getTopicId())) {
                    if (action.equals("net.vallara.autopilot.CONFIG_FETCH_FINISHED")) {
                        request.getListener().onConfigFetchFinished();
                    } else if (action.equals("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE")) {
                        request.getListener().onReadyToPreloadResource();
                    }
                }
            }
        }
    }
}

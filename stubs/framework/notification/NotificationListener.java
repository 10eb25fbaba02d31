// Stand-in for the outside app framework's notification observer, which can't be had. Its
// implementers override the callback under one of its names; each gets every notification.
package framework.notification;

import framework.bundle.EventParams;

public interface NotificationListener {
    default void onNotification(String name, EventParams params) {
    }

    default void onAppEvent(String name, EventParams params) {
    }

    default void onNotificationEvent(String name, EventParams params) {
    }

    default void onReceive(String name, EventParams params) {
    }
}

/*
 * Lazily created singleton that passes the current stored-event count to every non-null listener
 * in its list; EventDatabase calls notifyListeners after each insert.
 */
package e.g.analytics.storage;

import java.util.ArrayList;

public class EventCountNotifier {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public volatile static EventCountNotifier instance = null;
    public ArrayList<CountListener> listeners = new ArrayList<>();

    public static EventCountNotifier getInstance() {
        if (instance == null) {
            synchronized (EventCountNotifier.class) {
                if (instance == null) {
                    instance = new EventCountNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyListeners(int count) {
        for (CountListener listener : listeners) {
            if (listener != null) {
                listener.onCountChanged(count);
            }
        }
    }

    public interface CountListener {
        void onCountChanged(int count);
    }
}

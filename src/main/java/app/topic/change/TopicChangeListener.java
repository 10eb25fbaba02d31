package app.topic.change;

import app.topic.change.event.TopicChangeEvent;

/**
 * Receives topic config changes. Listeners override the one of the three names they use; a change
 * is delivered through onTopicChange and reaches each of them.
 */
public interface TopicChangeListener {
    default void onTopicChange(TopicChangeEvent event) {
        onTopicChanged(event);
    }

    default void onTopicChanged(TopicChangeEvent event) {
        onConfigUpdate(event);
    }

    default void onConfigUpdate(TopicChangeEvent event) {
    }
}

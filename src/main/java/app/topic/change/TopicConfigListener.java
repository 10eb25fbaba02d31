package app.topic.change;

import java.util.List;

/**
 * Told when the account changes (event 1009) and when topics are reset.
 */
public interface TopicConfigListener {
    void onEvent(int event);

    void onTopicsChanged(List<String> topicIds);
}

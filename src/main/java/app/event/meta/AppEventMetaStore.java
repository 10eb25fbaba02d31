/*
 * Abstract model that looks up app event metadata by event name and also receives topic change
 * events.
 */
package app.event.meta;

import app.topic.change.TopicChangeListener;
import app.service.BaseModel;

public abstract class AppEventMetaStore extends BaseModel implements TopicChangeListener {
    public abstract AppEventMeta getAppEventMeta(String eventName);
}

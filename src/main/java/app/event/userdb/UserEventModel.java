/*
 * Abstract contract for storing user events in one of two sets chosen by the isObjects flag:
 * insert, batch update, clear, and read all.
 */
package app.event.userdb;

import app.event.model.UserEvent;
import app.service.BaseModel;

import java.util.List;

public abstract class UserEventModel extends BaseModel {

    public abstract void insertEvent(UserEvent event);

    public abstract void updateEvents(List<UserEvent> userEvents);

    public abstract void deleteAllEvents(boolean isObjects);

    public abstract List<UserEvent> getEvents(boolean isObjects);
}

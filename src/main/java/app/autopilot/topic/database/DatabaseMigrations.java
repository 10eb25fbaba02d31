/*
 * Lists the Migration classes of the main database. MainDatabaseHelper runs them, and
 * DatabaseHelperManager uses the same list to route models of these classes to the main helper.
 */
package app.autopilot.topic.database;

import app.event.userdb.UserEventModelImpl;
import ads.manager.core.topic.service.data.topic.archive.TopicArchive;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseMigrations {
    public static final List<Class> list() {
        List<Class> classes = new ArrayList<>();

        classes.add(TopicArchive.class);
        classes.add(UserEventModelImpl.class);

        return classes;
    }
}

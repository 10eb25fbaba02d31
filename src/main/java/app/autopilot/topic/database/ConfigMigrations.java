/*
 * Lists the classes whose Migration hooks build and upgrade the config database.
 * ConfigDatabaseHelper instantiates them in this order and skips entries that do not implement
 * Migration.
 */
package app.autopilot.topic.database;

import ads.manager.core.topic.service.components.topics.storage.migration.TopicConfigDatabaseMigration;
import app.cache.topic.db.TopicCaseDaoImpl;
import app.event.topic.available.AvailableTopicCase;
import app.cache.current.CurrentCaseDaoImpl;
import app.event.topic.unavailable.UnavailableTopicCase;
import app.event.meta.AppEventMetaModelImpl;
import app.topic.eventmeta.TopicEventMetaModelImpl;
import app.topic.locallife.LocalLifeTopicCase;
import app.topic.meta.TopicMetaStore;
import ads.manager.core.topic.service.data.topic.summary.TopicSummaryModel;

import java.util.ArrayList;
import java.util.List;

public final class ConfigMigrations {
    /**
     * Builds a new list on every call, so a caller may change it without affecting other callers.
     */
    public static final List<Class> list() {
        List<Class> classes = new ArrayList<>();
        classes.add(TopicEventMetaModelImpl.class);

        classes.add(LocalLifeTopicCase.class);
        classes.add(AppEventMetaModelImpl.class);

        classes.add(TopicSummaryModel.class);
        classes.add(TopicMetaStore.class);

        classes.add(CurrentCaseDaoImpl.class);
        classes.add(AvailableTopicCase.class);
        classes.add(UnavailableTopicCase.class);
        classes.add(TopicCaseDaoImpl.class);

        classes.add(TopicConfigDatabaseMigration.class);

        return classes;
    }
}

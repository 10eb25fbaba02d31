/*
 * Keeps each topic's case in one of two databases: caseDb for resolved cases that can be served,
 * and remoteStore for cases that are unresolved or waiting on resources, with localStore as a
 * fallback source of cases and variations. Writes merge incoming cases with stored variations
 * through TopicCaseMerger, and markDownloaded moves a case between the two databases as its
 * resources complete or fail. Reads from caseDb pass through the case filter and are merged with
 * the localStore variations. A caseDb case found NOT_COMPLETE is moved back to remoteStore in the
 * background.
 */
package app.topic.config;

import android.content.Context;

import com.google.gson.JsonObject;

import app.autopilot.topic.ThreadUtils;
import app.cache.topic.ResStatus;
import app.cache.topic.TopicCase;
import app.cache.topic.TopicCaseBuilder;
import app.event.topic.available.AvailableTopicCaseBase;
import app.event.topic.unavailable.UnavailableTopicCaseBase;

import app.topic.change.TopicCaseMerger;
import app.topic.change.event.TopicChangeEvent;
import app.util.CollectionUtils;
import app.util.Logger;
import app.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

/**
 * TopicConfigStoreImpl provides way to save, update and delete topic configuration information
 */
public final class TopicConfigStoreImpl implements TopicConfigStore {

    public final Context context;
    public final AvailableTopicCaseBase caseDb;
    public final UnavailableTopicCaseBase remoteStore;
    public final app.topic.locallife.TopicCase localStore;
    public final CaseFilter caseFilter;

    public TopicConfigStoreImpl(final Context context,
                                AvailableTopicCaseBase caseDb,
                                UnavailableTopicCaseBase remoteStore,
                                app.topic.locallife.TopicCase localStore,
                                CaseFilter caseFilter) {
        this.context = context;
        this.caseDb = caseDb;
        this.remoteStore = remoteStore;
        this.localStore = localStore;
        // With no filter given, any non-null case is accepted.
        if (caseFilter != null) {
            this.caseFilter = caseFilter;
        } else {
            this.caseFilter = new CaseFilter() {
                @Override
                public boolean accepts(TopicCase topicCase) {
                    return topicCase != null;
                }
            };
        }

        // Promotes every remoteStore case whose resources ResourceLoader reports as COMPLETE into
        // caseDb, through markDownloaded.
        ThreadUtils.runSerial(new Runnable() {
            @Override
            public void run() {
                for (TopicCase topic : remoteStore.getAllTopicCases()) {
                    if (ResourceLoader.getStatus(context, topic.getTopicId(), topic.getVariations()) == ResStatus.COMPLETE) {
                        markDownloaded(topic, true);
                    }
                }
            }
        });
    }

    @Override
    public TopicCase getCase(String topicId) {
        // Reads only remoteStore, so it returns pending cases and never the served ones in caseDb.
        return remoteStore.getTopicCase(topicId);
    }

    @Override
    public void markDownloaded(TopicCase topic, boolean downloaded) {
        ResStatus resStatus = topic.getResStatus();
        // Default cases and NOT_INCLUDE cases are never moved between the databases; the method
        // only logs a warning for them.
        if (resStatus == ResStatus.NOT_INCLUDE || topic.isDefault()) {
            Logger.warn(context, "Could not update remoteResourceDownloaded for topicCase who is default or remoteResStatusNotInclude.");
            return;
        }

        // The case is written to caseDb before it is deleted from remoteStore, so at any moment
        // the topic is in at least one of the two stores.
        if (downloaded) {
            caseDb.replaceTopicCase(new TopicCaseBuilder(topic)
                    .setResStatus(ResStatus.COMPLETE)
                    .build());
            remoteStore.deleteById(topic.getTopicId());
        } else {
            // An existing remoteStore row is kept as it is; only a missing one is added, marked
            // NOT_COMPLETE. The caseDb row is then removed.
            if (remoteStore.getTopicCase(topic.getTopicId()) == null) {
                remoteStore.replaceTopicCase(new TopicCaseBuilder(topic)
                        .setResStatus(ResStatus.NOT_COMPLETE)
                        .build());
            }
            caseDb.deleteById(topic.getTopicId());
        }
    }

    @Override
    public void applyUpdate(TopicChangeEvent event) {
        // An early exit only; saveTopics and removeTopics also do nothing when given empty lists.
        if (CollectionUtils.isEmpty(event.getNewCases())
                && CollectionUtils.isEmpty(event.getDeletedIds())
                && CollectionUtils.isEmpty(event.getUpdatedCases())) {
            return;
        }
        // Deletions run between the two saves, so an id that is both deleted and updated in one
        // event ends up saved.
        saveTopics(event.getNewCases());
        removeTopics(event.getDeletedIds());
        saveTopics(event.getUpdatedCases());
    }

    @Override
    public void deleteTopics(List<String> topicIds) {
        if (CollectionUtils.isEmpty(topicIds)) {
            return;
        }
        // The caseDb rows stay but lose their case id, while the remoteStore rows are removed
        // entirely.
        List<TopicCase> cases = caseDb.getTopicCases(topicIds);
        List<TopicCase> updateCases = new ArrayList<>();
        for (TopicCase updateCase : cases) {
            updateCases.add(new TopicCaseBuilder(updateCase)
                    .setCaseId("")
                    .build());
        }
        caseDb.updateTopicCases(updateCases);
        remoteStore.deleteByIds(topicIds);
    }

    @Override
    public TopicCase getTopicConfig(String topicId) {
        TopicCase topicCase = caseDb.getTopicCase(topicId);
        if (topicCase != null && caseFilter.accepts(topicCase)) {
            // Any status other than NOT_COMPLETE is served from caseDb after merging with the
            // local variations; an empty JsonObject is used when there is no local case.
            if (topicCase.getResStatus() != ResStatus.NOT_COMPLETE) {
                TopicCase localCase = localStore.getTopicCase(topicId);
                JsonObject localVariations;
                if (localCase == null) {
                    localVariations = new JsonObject();
                } else {
                    localVariations = localCase.getVariations();
                }
                return TopicCaseMerger.merge(context, topicCase, localVariations);
            } else {
                // A NOT_COMPLETE case is moved back to remoteStore, keeping any existing row
                // there, and removed from caseDb. Meanwhile this call falls through to the local
                // case.
                ThreadUtils.runSerial(new Runnable() {
                    @Override
                    public void run() {
                        if (remoteStore.getTopicCase(topicId) == null) {
                            remoteStore.replaceTopicCase(topicCase);
                        }
                        caseDb.deleteById(topicId);

                    }
                });
            }
        }
        // Reached when the caseDb case is missing, rejected by the filter, or NOT_COMPLETE; the
        // result may be null.
        return localStore.getTopicCase(topicId);
    }

    @Override
    public List<Resource> getResources(List<String> topicIds) {
        List<TopicCase> topicCases = new ArrayList<>();
        // caseDb cases come first and remoteStore cases after them, so a topic present in both
        // contributes its resources twice.
        topicCases.addAll(caseDb.getTopicCases(topicIds));
        topicCases.addAll(remoteStore.getTopicCases(topicIds));
        final List<Resource> resources = new ArrayList<>();
        for (TopicCase topicCase : topicCases) {
            ResourceLoader.loadResources(context, topicCase, new ResourceLoader.ResourceCallback() {

                @Override
                public boolean onResource(Resource resource) {
                    resources.add(resource);
                    return false;
                }
            });
        }
        return resources;
    }

    public final void removeTopics(List<String> topicIds) {
        if (CollectionUtils.isEmpty(topicIds)) {
            return;
        }
        caseDb.deleteByIds(topicIds);
        remoteStore.deleteByIds(topicIds);
    }

    /**
     * Skips default cases and cases whose merge returns null. A resolved case goes to caseDb and
     * is removed from remoteStore; an unresolved one goes to remoteStore and leaves any caseDb row
     * in place. For example, resolved A and unresolved B give availableUpdates [A],
     * unavailableUpdates [B] and srcIds [A].
     */
    public final void saveTopics(List<TopicCase> updates) {
        if (CollectionUtils.isEmpty(updates)) {
            return;
        }
        List<TopicCase> availableUpdates = new ArrayList<>();
        List<TopicCase> unavailableUpdates = new ArrayList<>();
        List<String> srcIds = new ArrayList<>();
        for (TopicCase updateCase : updates) {
            if (updateCase.isDefault()) { //Default topicCase should not be saved in database.
                continue;
            }

            // The old variations come only from caseDb, never from remoteStore.
            TopicCase oldCase = caseDb.getTopicCase(updateCase.getTopicId());
            JsonObject localVariations;
            if (oldCase == null) {
                localVariations = new JsonObject();
            } else {
                localVariations = oldCase.getVariations();
            }
            TopicCase finalCase = TopicCaseMerger.merge(context, updateCase, localVariations);
            if (finalCase == null) {
                continue;
            }
            if (finalCase.isResolved()) {
                availableUpdates.add(finalCase);
                srcIds.add(finalCase.getTopicId());
            } else {
                unavailableUpdates.add(finalCase);
            }
        }
        caseDb.replaceTopicCases(availableUpdates);
        remoteStore.replaceTopicCases(unavailableUpdates);
        remoteStore.deleteByIds(srcIds);
    }

}

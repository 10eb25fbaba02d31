/*
 * Implements the topic config service over several stores: caseDb holds resolved cases that are
 * ready to serve, remoteStore holds cases that are unresolved or still waiting for resources,
 * topicMetaStore supplies topic metadata, and topicStatusStore records the current case for each
 * topic. initServices must succeed before other calls, because it fetches these components and
 * builds the TopicConfigStoreImpl that most methods delegate to. Change events are written through
 * that store and logged, then turned into two broadcasts: one for topics that are fetched and one
 * for topics that still need resource preloading. getVariation builds a TopicConfig on each read,
 * and preloading downloads a pending topic's resources before moving it into caseDb.
 */
package app.topic.config;

import android.content.Intent;
import android.text.TextUtils;

import app.autopilot.config.PilotConfig;
import app.autopilot.topic.ThreadUtils;
import app.cache.current.CurrentCase;
import app.cache.current.CurrentCaseDao;
import app.cache.topic.TopicCase;
import app.event.topic.available.AvailableTopicCaseBase;
import app.event.topic.unavailable.UnavailableTopicCaseBase;
import app.eventlog.dispatch.BaseEventDispatcher;
import app.topic.meta.TopicInfo;
import app.topic.meta.TopicInfoStore;
import app.topic.meta.TopicType2;

import app.resource.preload.ResourcePreloader;
import app.topic.change.TopicChangeListener;
import app.topic.change.TopicConfigListener;
import app.topic.change.event.TopicChangeEvent;
import app.appinfo.AppInfo;
import app.util.CollectionUtils;
import app.util.DebugUtil;
import app.util.Logger;
import app.util.ResourceLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;
import net.vallara.autopilot.core.serviceManager.service.isolated.topicConfig.TopicConfig;

public class TopicConfigServiceImpl extends TopicConfigService implements TopicChangeListener {

    public AvailableTopicCaseBase caseDb;
    public UnavailableTopicCaseBase remoteStore;
    public TopicConfigStore configStore;
    public TopicInfoStore topicMetaStore;
    public CurrentCaseDao topicStatusStore;
    public BaseEventDispatcher eventLogger;
    public PilotConfig fetchController;
    /**
     * Topic ids registered for preloadAllTopics; because it is a set, registering an id twice
     * stores it once.
     */
    public Set<String> preloadTopics = new HashSet<>();
    public AppInfo configStats;

    @Override
    public String getTopicVariantId(String topicId) {
        return topicMetaStore.getTopicVariantId(topicId);
    }

    @Override
    public TopicConfig getTopicConfig(String topicId) {
        return getVariation(topicId, null);
    }

    @Override
    public void addPreloadTopics(Collection<? extends String> topicIds) {
        preloadTopics.addAll(topicIds);
    }

    @Override
    public void removePreloadTopics(Collection<? extends String> topicIds) {
        preloadTopics.removeAll(topicIds);
    }

    @Override
    public void preloadAllTopics() {

        // On an empty set nothing is logged and the loop below does nothing.
        if (preloadTopics.size() > 0) {
            Logger.info("Autopilot-Preload", "autoPreloadResource autoPreloadTopics = " + preloadTopics.toString());
        }

        for (final String topicId : preloadTopics) {
            preloadTopic(topicId);
        }
    }

    @Override
    public void onTopicChange(TopicChangeEvent event) {
        List<TopicCase> updatedCases = event.getUpdatedCases();
        // With no updated cases only the new and deleted cases need storing, so no event is logged
        // and no broadcast is sent.
        if (CollectionUtils.isEmpty(updatedCases)) {
            configStore.applyUpdate(event);
            return;
        }
        // Lifetime topics get their current case recorded here, when the update arrives;
        // non-lifetime topics are recorded on each read in getVariation.
        updateCasesAsync(updatedCases);

        // Must run before applyUpdate, because it skips topics that already sit in remoteStore or
        // caseDb and so has to see the stores as they were before this update.
        logRemoteConfigEvent(updatedCases);

        configStore.applyUpdate(event);

        List<String> succTopicNames = new ArrayList<>();
        List<String> updateTopicNames = new ArrayList<>();
        // Runs after applyUpdate, so remoteStore reflects this update: saveTopics puts resolved
        // cases in caseDb and deletes them from remoteStore, and puts unresolved cases in
        // remoteStore. For example, resolved topic A is absent from remoteStore and counts as
        // fetched, while unresolved topic B is present and counts as needing a preload.
        for (TopicCase topicCase : updatedCases) {
            // Default cases are skipped, matching saveTopics, which never stores them.
            if (topicCase.isDefault()) {
                continue;
            }
            TopicCase localCase = remoteStore.getTopicCase(topicCase.getTopicId());
            final String topicName = topicCase.getTopicId();
            if (localCase == null) {
                succTopicNames.add(topicName);
            } else {
                updateTopicNames.add(topicName);
            }
        }

        sendFetchFinished(succTopicNames);
        sendReadyToPreload(updateTopicNames);

    }

    @Override
    public List<Resource> getResources(List<String> topicIds) {
        return configStore.getResources(topicIds);
    }

    @Override
    public TopicConfig getVariation(String topicId, String objectId) {
        // Both stores are null until initServices has assigned them, so a read made before a
        // successful init returns null.
        if (topicMetaStore == null || topicStatusStore == null) {
            return null;
        }
        TopicInfo topicInfo = topicMetaStore.getTopicInfo(topicId);
        if (topicInfo == null) {
            Logger.warn(context, "getVariation error: topic '" + topicId + "' is not found.");
            return null;
        }

        // Returns the filtered and merged caseDb case, or falls back to the local case; null means
        // neither exists.
        final TopicCase topicCase = configStore.getTopicConfig(topicId);
        if (topicCase == null) {
            Logger.error(context, "getVariation error: default case of topic '" + topicId + "' not found.");
            return null;
        }

        // Only warns: the config is still built and returned when the remote config has not yet
        // been fetched.
        if (fetchController.getReader().checkBeforeFetch(topicInfo.getTopicType() == TopicType2.OBJECTS)) {
            Logger.warn("Autopilot-Warning", "Topic: " + topicId + " gets variation before the SDK successfully fetched the remote config.");
        }

        final TopicConfig topicConfig = new TopicConfig(topicCase, topicInfo);
        topicConfig.setObjectId(objectId);

        // Lifetime topics are recorded in updateCasesAsync when updates arrive, so only other
        // topic types record the current case and log on every read.
        if (!topicInfo.getTopicType().isLifeTime()) {
            ThreadUtils.runSerial(new Runnable() {
                @Override
                public void run() {
                    topicConfig.updateCurrentCaseAndLogTest(eventLogger, topicStatusStore);
                }
            });
        }
        return topicConfig;
    }

    @Override
    public void resetTopics(List<String> srcIds) {
        if (CollectionUtils.isEmpty(srcIds)) {
            return;
        }
        // Topics with no current-case row are not given one; only existing rows are rewritten.
        List<CurrentCase> cases = topicStatusStore.queryByTopicIds(srcIds);

        List<CurrentCase> updateCases = new ArrayList<>();
        for (CurrentCase updateCase : cases) {
            // Keeps the topic id and default flag but blanks the case id.
            updateCases.add(new CurrentCase(updateCase.getTopicId(), "", updateCase.isDefault()));
        }
        topicStatusStore.saveAll(updateCases);
        // Blanks the case id of the caseDb rows and removes the remoteStore rows for the same
        // topics.
        configStore.deleteTopics(srcIds);

        // The listener is optional; when it is absent the reset still completes without any
        // notification.
        TopicConfigListener listener = getOptionalComponent(TopicConfigListener.class);
        if (listener != null) {
            listener.onTopicsChanged(srcIds);
        }
    }

    @Override
    public TopicStatusImpl getTopicStatus(String topicId) {
        // Before initialisation the topic reports neither a cache nor a resolved case.
        if (topicStatusStore == null) {
            return new TopicStatusImpl(false, false);
        }
        // hasCache means a current-case row exists, and hasResolved means the config store yields
        // a non-default case.
        final boolean hasCache = topicStatusStore.queryByTopicId(topicId) != null;
        final boolean hasResolved = hasRemoteCase(topicId);
        return new TopicStatusImpl(hasCache, hasResolved);
    }

    /**
     * Logs one get_remote_config event when at least one updated case is a first arrival:
     * non-default, its topic metadata known and not of type OBJECTS, and absent from both
     * remoteStore and caseDb. The collected ids only decide whether the event is sent, and its
     * value comes from configStats.
     */
    public final void logRemoteConfigEvent(List<TopicCase> updatedCases) {
        final List<String> topicIds = new ArrayList<>();
        for (TopicCase topicCase : updatedCases) {
            if (topicCase.isDefault()) {
                continue;
            }
            TopicInfo topicInfo = topicMetaStore.getTopicInfo(topicCase.getTopicId());
            if (topicInfo == null
                    || topicInfo.getTopicType() == TopicType2.OBJECTS
                    || remoteStore.getTopicCase(topicCase.getTopicId()) != null
                    || caseDb.getTopicCase(topicCase.getTopicId()) != null) {
                continue;
            }
            topicIds.add(topicCase.getTopicId());
        }

        if (topicIds.isEmpty()) {
            return;
        }

        ThreadUtils.runSerial(new Runnable() {
            @Override
            public void run() {
                AutopilotEvent.AppEventBuilder eventBuilder = AutopilotEvent.newAppEventBuilder("get_remote_config");
                eventBuilder.setEventValue(Double.valueOf(configStats.getValue()));
                eventLogger.logEvent(eventBuilder.build());
            }
        });
    }

    @Override
    public void preloadTopic(final String topicId) {

        // A null or empty topic id is ignored.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        // getCase reads only remoteStore, so only pending topics are preloaded; a topic already in
        // caseDb returns here.
        final TopicCase topicCase = configStore.getCase(topicId);
        if (topicCase == null) {
            return;
        }

        final List<Resource> resources = new ArrayList<>();
        // Collects every resource that the loader reports for this case.
        ResourceLoader.loadResources(context, topicCase, new ResourceLoader.ResourceCallback() {
            @Override
            public boolean onResource(Resource resource) {
                resources.add(resource);
                return false;
            }
        });

        // When there is nothing to download, no broadcast is sent and the case stays in
        // remoteStore.
        if (resources.isEmpty()) {
            return;
        }

        // After the preload, the completion callback moves the case into caseDb marked COMPLETE
        // and broadcasts fetch finished for this single topic.
        ResourcePreloader.getInstance().preload(resources, topicId, new Runnable() {
            @Override
            public void run() {
                TopicInfo topicMeta = topicMetaStore.getTopicInfo(topicId);
                // If the topic's metadata has disappeared, the case is left pending in remoteStore
                // and no broadcast is sent.
                if (topicMeta == null) {
                    return;
                }
                if (topicMeta.getTopicType() != TopicType2.OBJECTS) {
                    caseDb.getTopicCase(topicId);
                }

                configStore.markDownloaded(topicCase, true);
                sendFetchFinished(Collections.singletonList(topicId));
            }
        });
    }

    /**
     * Sends the ready-to-preload broadcast on the calling thread, limited to this app's own
     * package; an exception is logged and not rethrown.
     */
    public final void sendReadyToPreload(List<String> topicNames) {

        if (topicNames.size() == 0) {
            return;
        }

        try {
            Intent intent = new Intent("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE");
            intent.setPackage(context.getPackageName());
            // Topic ids travel as a String array extra; sendFetchFinished uses the same key.
            intent.putExtra("EXTRA_UPDATE_TOPICS", topicNames.toArray(new String[0]));
            DebugUtil.sendBroadcast(context, intent);
        } catch (Exception e) {
            Logger.error("TopicConfigServiceImpl", "notifyReadyToPreloadResource.exception:" + e.getMessage());
        }
    }

    /**
     * Like sendReadyToPreload, but the broadcast is queued through ThreadUtils.runSerial and also
     * carries EXTRA_RESULT set to true.
     */
    public final void sendFetchFinished(final List<String> topicNames) {
        if (topicNames.size() == 0) {
            return;
        }

        ThreadUtils.runSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("EXTRA_UPDATE_TOPICS", topicNames.toArray(new String[0]));
                    intent.putExtra("EXTRA_RESULT", true);
                    DebugUtil.sendBroadcast(context, intent);
                } catch (Exception e) {
                    Logger.error("TopicConfigServiceImpl", "RemoteConfig.exception:" + e.getMessage());
                }
            }
        });
    }

    public final boolean hasRemoteCase(String topicId) {
        // This may be the localStore fallback case, so a topic with only a default local case
        // yields false.
        final TopicCase topicCase = configStore.getTopicConfig(topicId);
        if (topicCase != null) {
            return !topicCase.isDefault();
        }
        return false;
    }

    @Override
    public boolean initServices() {
        caseDb = getComponent(AvailableTopicCaseBase.class);
        if (caseDb == null) {
            return false;
        }

        remoteStore = getComponent(UnavailableTopicCaseBase.class);
        if (remoteStore == null) {
            return false;
        }

        app.topic.locallife.TopicCase localStore = getComponent(app.topic.locallife.TopicCase.class);
        if (localStore == null) {
            return false;
        }

        topicMetaStore = getComponent(TopicInfoStore.class);
        if (topicMetaStore == null) {
            return false;
        }

        topicStatusStore = getComponent(CurrentCaseDao.class);
        if (topicStatusStore == null) {
            return false;
        }

        fetchController = getOptionalComponent(PilotConfig.class);
        if (fetchController == null) {
            return false;
        }

        eventLogger = getOptionalComponent(BaseEventDispatcher.class);
        if (eventLogger == null) {
            return false;
        }

        configStats = getOptionalComponent(AppInfo.class);
        if (configStats == null) {
            return false;
        }

        // The store is built only after every lookup succeeds, and its constructor queues a scan
        // that promotes remoteStore cases whose resources are already downloaded.
        configStore = new TopicConfigStoreImpl(context, caseDb, remoteStore, localStore, new TextRtotCaseFilter());
        return true;
    }

    /**
     * Builds a TopicConfig from each raw updated case of a lifetime topic and records its current
     * case on the serial thread. Topics with unknown metadata are logged and skipped.
     */
    public final void updateCasesAsync(final List<TopicCase> topicCases) {
        ThreadUtils.runSerial(new Runnable() {
            @Override
            public void run() {
                for (TopicCase updatedCase : topicCases) {

                    TopicInfo topicInfo = topicMetaStore.getTopicInfo(updatedCase.getTopicId());
                    if (topicInfo == null) {
                        Logger.warn(context, "TopicMeta of topic '" + updatedCase.getTopicId() + "' is nil");
                        continue;
                    }

                    if (topicInfo.getTopicType().isLifeTime()) {
                        TopicConfig topicConfig = new TopicConfig(updatedCase, topicInfo);
                        topicConfig.updateCurrentCaseAndLogTest(eventLogger, topicStatusStore);
                    }
                }
            }
        });
    }
}

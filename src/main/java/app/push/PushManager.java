/*
 * Coordinates push reporting: it stores the push token in preferences, sends push settings and
 * user-engagement reports to the API, and reports push clicks with analytics events. Engagement
 * reports run as tasks in a FIFO queue, drained one task at a time on a single background thread.
 * Each task must call scheduleNext when its request ends, on success or failure, so the next one
 * starts. Request bodies are kept in fields and reused, so fixed values are built once while
 * token, user id and network details are refreshed on each build.
 */
package app.push;

import android.os.Build;
import android.text.TextUtils;

import app.api.ApiService;
import app.api.model.Callback;
import app.config.NewsPushConfig;
import app.config2.ConfigManager;
import app.stats.AnalyticsLogger;
import app.util.DeviceUtils;

import com.beltavik.richman.cn.common.http.api.bean.PushCommonResponsesBean;
import com.beltavik.richman.cn.common.http.api.requestbody.PushOpenRequestBody;
import com.beltavik.richman.cn.common.http.api.requestbody.PushSettingRequestBody;
import com.beltavik.richman.cn.common.http.api.requestbody.UserEngagementRequestBody;
import com.google.gson.Gson;
import com.ihs.app.framework.HSApplication;

import app.util.Logger;
import app.common.util.PreferenceManager;
import app.remoteconfig.RemoteConfig;
import news.util.HashUtils;
import news.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {

    /**
     * FIFO队列，所有的上报工作都进入该队列
     */
    public LinkedBlockingQueue<BasePushTask> pendingTasks;

    /**
     * 当前正在执行的上报工作
     */
    public BasePushTask currentTask;

    /**
     * 执行上报工作的单线程
     */
    public ExecutorService executor;

    /**
     * 为每一个上报工作分配一个索引值
     */
    public final AtomicInteger taskCounter;

    public PushManager() {
        pendingTasks = new LinkedBlockingQueue<>();
        executor = Executors.newSingleThreadExecutor();
        taskCounter = new AtomicInteger(1);
    }

    /**
     * The instance is created when this holder class is first initialized, which is on the first
     * getInstance call, and JVM class initialization makes that happen once.
     */
    public static class InstanceHolder {
        public static final PushManager INSTANCE = new PushManager();

        public static PushManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static PushManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Parses the value's string form as an integer: the string "3" or the Integer 3 gives 3, while
     * a string such as "3.0" throws NumberFormatException.
     */
    public final int toInt(Object obj) {
        return Integer.valueOf(String.valueOf(obj));
    }

    /**
     * Subtracts 8 from each hour, adds 24 to any negative result, then sorts ascending into a new
     * list. For example, 9, 2 and 20 become 1, 18 and 12, and come back as 1, 12, 18.
     */
    public final List<Integer> shiftAndSortHours(List<Integer> pushHours) {
        List<Integer> newList = new ArrayList<>();
        for (int i = 0; i < pushHours.size(); i++) {
            newList.add((pushHours.get(i) - 8) < 0 ? (pushHours.get(i) - 8 + 24) : (pushHours.get(i) - 8));
        }
        Collections.sort(newList);
        return newList;
    }

    /**
     * Takes the head task, or null when the queue is empty, and runs it on the executor's single
     * thread. The task is first copied to a local so the lambda runs that task even if currentTask
     * changes before it starts.
     */
    public final synchronized void pollNextTask() {
        currentTask = pendingTasks.poll();
        if (currentTask != null) {
            final BasePushTask task = currentTask;
            executor.execute(() -> task.execute());
        }
    }

    /**
     * Synchronized with pollNextTask, so checking currentTask and starting the queue cannot
     * interleave with another enqueue. Tasks get increasing indexes from 1, and a task starts here
     * only when nothing is running; otherwise it waits for the running task's scheduleNext.
     */
    public final synchronized void enqueue(BasePushTask task) {
        int index = taskCounter.getAndIncrement();
        task.onIndexChanged(index);
        pendingTasks.offer(task);
        // Crossing 10 waiting tasks is only logged; the queue is unbounded and keeps accepting
        // tasks.
        if (pendingTasks.size() > 10) {
            Logger.log("PushManager#enqueue: pendingQueue.size = " + pendingTasks.size());
        }
        if (currentTask == null) {
            pollNextTask();
        }
    }

    public final void saveAliToken(String token) {
        PreferenceManager.getInstance().putString("pref_ali_push_token", token);
    }

    /**
     * The mode-specific event and counter are sent only for ali_push or vendor_push, while the
     * general click event and counter are sent for every mode. The open report then goes to the
     * server with the current token and user id.
     */
    public void reportPushClick(String pushMode, String pushTitle) {
        if ("ali_push".equals(pushMode)) {
            AnalyticsLogger.logEventAndTrackPairs("News_Push_Ali_Click", true, "push_title", pushTitle);
            NewsPushConfig.reportNewsPushAliClick();
        } else if ("vendor_push".equals(pushMode)) {
            AnalyticsLogger.logEventAndTrackPairs("News_Push_Vendor_Click", true, "push_title", pushTitle);
            NewsPushConfig.reportNewsPushVendorClick();
        }

        AnalyticsLogger.logEventAndTrackPairs("News_Push_Click", true, "push_title", pushTitle);
        NewsPushConfig.reportNewsPushClick();

        ApiService.getInstance().openPush(buildOpenJson(), new Callback<PushCommonResponsesBean>() {
            @Override
            public void onSuccess(PushCommonResponsesBean pushCommonResponsesBean) {
                // Any response code other than 0 is treated as failure and its message is passed
                // to onFailure.
                if (pushCommonResponsesBean.getCode() == 0) {
                } else {
                    onFailure(pushCommonResponsesBean.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                msg = "pushOpen failed : " + msg;
            }
        });
    }

    /**
     * Returns an empty string when no token has been saved, which makes syncPushState and
     * sendUserEngagement skip their requests.
     */
    public final String getAliToken() {
        String token = PreferenceManager.getInstance().getString("pref_ali_push_token", "");
        return token;
    }

    /**
     * The token is saved before syncing because both outgoing bodies read it back from
     * preferences.
     */
    public void onToken(String token) {
        saveAliToken(token);
        syncPushState();
    }

    public PushOpenRequestBody openBody;
    /**
     * Reuses one body object and overwrites all three fields on each call, so every call sends the
     * current token and user id.
     */
    public final String buildOpenJson() {
        if (openBody == null)
            openBody=new PushOpenRequestBody();
        openBody.setTarget("DEVICE");
        openBody.setTarget_value(getAliToken());
        openBody.setUser_id(ApiService.getInstance().getUserId());

        Gson gson = new Gson();
        String jsonString = gson.toJson(openBody);

        return jsonString;
    }

    /**
     * Nothing is sent without a saved token or while the push switch is off. Otherwise the setting
     * is sent directly and the engagement report goes through the task queue.
     */
    public void syncPushState() {
        if (TextUtils.isEmpty(getAliToken())) return;

        if (NewsPushConfig.isPushSwitch()) {
            sendPushSetting();
            sendUserEngagement();
        }
    }

    public PushSettingRequestBody settingBody;
    /**
     * fillStrategy writes into settingBody, so it must run after the body has been created here.
     */
    public final String buildSettingJson() {
        if (settingBody == null)
            settingBody=new PushSettingRequestBody();

        settingBody.setPush_enable(NewsPushConfig.isPushSwitch() ? true : false);
        settingBody.setUser_id(ApiService.getInstance().getUserId());
        fillStrategy();
        Gson gson = new Gson();
        String jsonString = gson.toJson(settingBody);
        return jsonString;
    }

    public UserEngagementRequestBody engagementBody;
    /**
     * Fixed fields, the app key and push options from remote config are filled only when the body
     * is first created. The device, screen size and udid parts are likewise built once and reused.
     * Later calls refresh only the user id, token, network details and device id.
     */
    public final String buildEngagementJson() {
        if (engagementBody == null) {
            engagementBody = new UserEngagementRequestBody();
            engagementBody.setTarget("DEVICE");
            engagementBody.setPush_type("NOTICE");
            engagementBody.setNotification_bar_type("2");
            engagementBody.setNotify_type("BOTH");
            engagementBody.setNotification_bar_priority("0");
            engagementBody.setRemind("true");
            engagementBody.setApp_key(RemoteConfig.getString("Application", "AliAppId"));
            engagementBody.setOpen_url(RemoteConfig.optString("", "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "PushOpenUrl"));
            engagementBody.setNotification_channel(RemoteConfig.optString("10000", "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "PushChannel"));
            engagementBody.setOpen_type(RemoteConfig.optString("ACTIVITY", "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "PushOpenType"));
            engagementBody.setPopup_activity(RemoteConfig.getString("Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "PushPopupActivity"));
            engagementBody.setActivity(RemoteConfig.getString("Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "PushActivity"));
        }

        engagementBody.setUser_id(ApiService.getInstance().getUserId());
        engagementBody.setTarget_value(getAliToken());
        String msg = "initUserEngagementJson user_id: " + ApiService.getInstance().getUserId();

        UserEngagementRequestBody.DeviceInfoBean deviceInfo = engagementBody.getDevice_info();
        if (deviceInfo == null) {
            deviceInfo = new UserEngagementRequestBody.DeviceInfoBean();
            engagementBody.setDevice_info(deviceInfo);
        }
        UserEngagementRequestBody.DeviceInfoBean.DeviceBean device = deviceInfo.getDevice();
        if (device == null) {
            device = new UserEngagementRequestBody.DeviceInfoBean.DeviceBean();
            device.setDeviceType(1);
            device.setOsType(1);
            device.setOsVersion(Build.VERSION.RELEASE);
            device.setVendor(Build.MANUFACTURER);
            device.setModel(Build.MODEL);
            deviceInfo.setDevice(device);
        }
        UserEngagementRequestBody.DeviceInfoBean.DeviceBean.ScreenSizeBean screenSize = device.getScreenSize();
        if (screenSize == null) {
            screenSize = new UserEngagementRequestBody.DeviceInfoBean.DeviceBean.ScreenSizeBean();
            screenSize.setHeight(HSApplication.f().getResources().getDisplayMetrics().heightPixels);
            screenSize.setWidth(HSApplication.f().getResources().getDisplayMetrics().widthPixels);
            device.setScreenSize(screenSize);
        }
        UserEngagementRequestBody.DeviceInfoBean.DeviceBean.UdidBean udid = device.getUdid();
        if (udid == null) {
            udid = new UserEngagementRequestBody.DeviceInfoBean.DeviceBean.UdidBean();
            String deviceIdOrAndroidId = DeviceUtils.getDeviceIdOrAndroidId();
            udid.setAndroidId(DeviceUtils.getAndroidId());
            if (deviceIdOrAndroidId != null) {
                udid.setImei(deviceIdOrAndroidId);
                udid.setImeiMd5(HashUtils.md5Hex(deviceIdOrAndroidId));
            }
            device.setUdid(udid);
        }
        UserEngagementRequestBody.DeviceInfoBean.NetworkBean network = deviceInfo.getNetwork();
        if (network == null) {
            network = new UserEngagementRequestBody.DeviceInfoBean.NetworkBean();
        }

        // 将网络类型转换为上报用的连接类型
        int connectionType;
        // Network type 1 is sent as 100, types 2 to 4 are sent unchanged, and any other value is
        // sent as 1.
        switch (NetworkUtils.getNetworkType(HSApplication.f())) {
            case 1:
                connectionType = 100;
                break;
            case 2:
                connectionType = 2;
                break;
            case 3:
                connectionType = 3;
                break;
            case 4:
                connectionType = 4;
                break;
            default:
                connectionType = 1;
                break;
        }
        // Network values are set on every build, so the cached body reports the current
        // connection, operator and IPv4 address.
        network.setConnectionType(connectionType);
        network.setOperatorType(NetworkUtils.getOperatorType(HSApplication.f()));
        network.setIpv4(NetworkUtils.getIpAddress(true));
        deviceInfo.setNetwork(network);
        UserEngagementRequestBody.DeviceInfoBean.GeneralBean general = deviceInfo.getGeneral();
        if (general == null) {
            general = new UserEngagementRequestBody.DeviceInfoBean.GeneralBean();
        }
        general.setDevice_id(DeviceUtils.getDeviceIdOrAndroidId());
        deviceInfo.setGeneral(general);

        Gson gson = new Gson();
        String jsonString = gson.toJson(engagementBody);

        return jsonString;
    }

    /**
     * Called by a task when its request ends. It starts the next queued task, or leaves
     * currentTask null when the queue is empty so the next enqueue starts at once.
     */
    public final void scheduleNext() {
        pollNextTask();
    }

    /**
     * Sent directly rather than through the task queue; a nonzero response code is handed to
     * onFailure.
     */
    public final void sendPushSetting() {
        ApiService.getInstance().updatePushSettings(buildSettingJson(), new Callback<PushCommonResponsesBean>() {
            @Override
            public void onSuccess(PushCommonResponsesBean pushCommonResponsesBean) {
                if (pushCommonResponsesBean.getCode() == 0) {
                } else {
                    onFailure(pushCommonResponsesBean.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                msg = "pushSetting failed : " + msg;
            }
        });
    }

    public void sendUserEngagement() {
        if (TextUtils.isEmpty(getAliToken()))
            return;

        // Both callbacks call scheduleNext, so a failed report still lets the queue move on. The
        // body is built when the task runs, not when it is queued, so it carries the values
        // current at that moment.
        enqueue(new BasePushTask() {
            @Override
            public void execute() {
                ApiService.getInstance().reportEngagement(buildEngagementJson(), new Callback<PushCommonResponsesBean>() {
                    @Override
                    public void onSuccess(PushCommonResponsesBean pushCommonResponsesBean) {
                        scheduleNext();
                    }

                    @Override
                    public void onFailure(String msg) {
                        msg = "userEngagement failed : " + msg;
                        scheduleNext();
                    }
                });
            }
        });
    }

    /**
     * Strategy ids start at 1, so id 2 selects the second map in the PushStrategy list. The
     * selected map must hold a Time list, whose hours are shifted and sorted, and an InactiveHour
     * value. With an empty list or an id past its end, no strategy fields are written.
     */
    @SuppressWarnings("unchecked")
    public final void fillStrategy() {
        List<?> pushStrategyList = RemoteConfig.getList("Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "News", "PushStrategy");
        if (pushStrategyList == null || pushStrategyList.size() == 0) {
            Logger.log("pushStrategyList is empty !!!");
            return;
        }
        int strategyIndex = NewsPushConfig.getStrategyId() - 1;
        if (strategyIndex < pushStrategyList.size() && pushStrategyList.get(strategyIndex) != null) {
            Map<?, ?> strategy = (Map<?, ?>) pushStrategyList.get(strategyIndex);
            settingBody.setStrategy_id(NewsPushConfig.getStrategyId());
            // requireNonNull makes a strategy without Time fail with NullPointerException instead
            // of storing a null hour list.
            settingBody.setPush_hours(shiftAndSortHours((List<Integer>) Objects.requireNonNull(strategy.get("Time"))));
            settingBody.setInactive_hour(toInt(strategy.get("InactiveHour")));
        }
    }
}

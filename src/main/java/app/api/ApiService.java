/*
 * Singleton gateway that turns app actions into asynchronous HTTP calls through three Retrofit
 * clients built once in the constructor: one for the main game endpoints, one for the news feed
 * and one for anonymous login and push reporting. Most methods follow one path: put the arguments
 * into a JSONObject, serialise it, wrap it with RequestBodyFactory, create a DogApi proxy and
 * enqueue the caller's Callback, attaching the user token read from preferences. If a body step
 * yields nothing, the method returns silently and the callback is never handed to Retrofit. The
 * user token and user id are the shared state, kept in the "http.file" preference store, while
 * push and news URLs and the app id header are read from RemoteConfig on every call.
 */
package app.api;

import android.text.TextUtils;

import com.beltavik.richman.cn.common.http.api.bean.AccelerateBean;
import com.beltavik.richman.cn.common.http.api.bean.AdRevenueBean;
import com.beltavik.richman.cn.common.http.api.bean.AnonymousLoginBean;
import com.beltavik.richman.cn.common.http.api.bean.BonusDogWinnerPageBean;
import com.beltavik.richman.cn.common.http.api.bean.BuyPigByCoinBean;
import com.beltavik.richman.cn.common.http.api.bean.CheckInStatusAndRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.ConfigBean;
import com.beltavik.richman.cn.common.http.api.bean.DogBonusInfoBean;
import com.beltavik.richman.cn.common.http.api.bean.InviteInfoRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.InviteRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.LimitTimesBean;
import com.beltavik.richman.cn.common.http.api.bean.LoginUserBean;
import com.beltavik.richman.cn.common.http.api.bean.LotteryInfoBean;
import com.beltavik.richman.cn.common.http.api.bean.LotteryResultBean;
import com.beltavik.richman.cn.common.http.api.bean.NewsListRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.NewsTimerRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.PigPeriodRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;
import com.beltavik.richman.cn.common.http.api.bean.PropRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.PushCommonResponsesBean;
import com.beltavik.richman.cn.common.http.api.bean.RedPacketPropRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.RedPacketPropShowBean;
import com.beltavik.richman.cn.common.http.api.bean.RedPacketRainRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.ReportAdRevenueBean;
import com.beltavik.richman.cn.common.http.api.bean.ReportAdShowBonusDogBean;
import com.beltavik.richman.cn.common.http.api.bean.ReportPigStatusBean;
import com.beltavik.richman.cn.common.http.api.bean.RewardDoubleBean;
import com.beltavik.richman.cn.common.http.api.bean.SurpriseListBean;
import com.beltavik.richman.cn.common.http.api.bean.SurpriseRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.TaskListBean;
import com.beltavik.richman.cn.common.http.api.bean.TaskProcessBean;
import com.beltavik.richman.cn.common.http.api.bean.TaskRewardBean;
import com.beltavik.richman.cn.common.http.api.bean.UpgradeHighestPigBean;
import com.beltavik.richman.cn.common.http.api.bean.UserCancelBean;
import com.beltavik.richman.cn.common.http.api.bean.UserProfileBean;
import com.beltavik.richman.cn.common.http.api.bean.UserShareBean;
import com.beltavik.richman.cn.common.http.api.bean.WalletBean;
import com.beltavik.richman.cn.common.http.api.bean.WalletHistoryBean;
import com.beltavik.richman.cn.common.http.api.bean.WithdrawBean;
import com.beltavik.richman.cn.common.http.api.bean.WithdrawHistoryBean;
import com.beltavik.richman.cn.common.http.api.bean.WorkBean;
import com.beltavik.richman.cn.common.http.api.bean.WorkInfoListBean;
import com.beltavik.richman.cn.common.http.api.bean.WorkRewardBean;
import com.beltavik.richman.cn.news.bean.NewsFeedBean;
import com.ihs.app.framework.HSApplication;

import app.config2.ConfigManager;
import app.network.client.ApiClientFactory;
import app.network.client.RequestBodyFactory;
import app.tracking.Analytics;
import app.api.model.Callback;

import app.common.util.PreferenceManager;

import app.remoteconfig.RemoteConfig;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final with a private constructor, so the only instance is the one getInstance hands out.
 */
public final class ApiService {

    /**
     * Client for the game endpoints; every DogApi call that takes getUserToken(), and the
     * token-less loginUser, goes through it.
     */
    public final Retrofit apiRetrofit;

    /**
     * Used only by fetchNewsFeed, which passes a full URL built from the HttpNewsUrl remote value.
     */
    public final Retrofit newsRetrofit;

    /**
     * Used by anonymousLogin and the three push methods; each passes a full URL built from
     * HttpPushUrl on every call.
     */
    public final Retrofit pushRetrofit;

    /**
     * Preference store opened in the constructor; it holds pref_user_id and pref_user_token, the
     * only state the methods share between calls.
     */
    public PreferenceManager prefs;

    /**
     * Sentinel for wechatLogin's region argument: when region equals this value, config_id is left
     * out of login_info.
     */
    public static int NO_CONFIG_ID = -1;

    /**
     * Holder idiom: the JVM initialises this nested class on first use, so the ApiService
     * constructor runs once and lazily, even when several threads call getInstance at the same
     * moment.
     */
    private static class SingletonHolder {
        private static final ApiService sharedInstance = new ApiService();
        private static ApiService getSharedInstance() {
            return sharedInstance;
        }
    }

    public static ApiService getInstance() {
        return ApiService.SingletonHolder.getSharedInstance();
    }

    /**
     * Runs once through the holder; the three final clients come from ApiClientFactory and are
     * never replaced, while prefs is the store that getUserToken and getUserId read.
     */
    private ApiService() {
        prefs = PreferenceManager.getInstance("http.file");
        apiRetrofit = ApiClientFactory.createApiRetrofit();
        newsRetrofit = ApiClientFactory.createNewsRetrofit();
        pushRetrofit = ApiClientFactory.createPushRetrofit();
    }


    /**
     *
     * @param configId config_id
     * @param callback callback after post
     */
    public void fetchConfig(Callback<ConfigBean> callback, int configId) {
        // Builds {"config_id": configId} and posts it to updatePigConfig; fetchAllConfigs instead
        // sends only the token to getConfig, with no body.
        JSONObject json = new JSONObject();
        try {
            json.put("config_id", configId);
        } catch (JSONException e) {
            // A JSONException from put is only printed; the method carries on with whatever the
            // object already holds.
            e.printStackTrace();
        }
        String jsonString = json.toString();
        // Guards against a null or empty serialisation; returning here means the callback is never
        // enqueued, so the caller receives neither a response nor a failure.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        // A null body from RequestBodyFactory likewise ends the call without touching the
        // callback.
        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        // Retrofit's create builds a fresh DogApi proxy on every call, since nothing is cached
        // here; enqueue sends asynchronously and reports the outcome to callback.
        apiRetrofit.create(DogApi.class).updatePigConfig(getUserToken(),body).enqueue(callback);
    }

    /**
     * Get config from server.
     * @param callback callback after post
     */
    public void fetchAllConfigs(Callback<ConfigBean> callback) {
        apiRetrofit.create(DogApi.class).getConfig(getUserToken()).enqueue(callback);
    }

    /**
     *
     * @param withdrawQuota withdrawQuota
     * @param callback callback after post
     */
    public void withdraw(double withdrawQuota, Callback<WithdrawBean> callback) {
        // cash_num carries the amount as a double, e.g. withdrawQuota 0.3 serialises as
        // {"cash_num":0.3}; org.json refuses NaN and infinite doubles in put, so such a value
        // lands in the catch and the request goes out as {}.
        JSONObject json = new JSONObject();
        try {
            json.put("cash_num", withdrawQuota);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        apiRetrofit.create(DogApi.class).withdrawCash(getUserToken(), body).enqueue(callback);
    }

    /**
     *
     * @param rewardType reward_type
     * @param rewardValues reward_value
     * @param callback callback after post
     */
    public void postPropReward(int rewardType, double rewardValues, Callback<PropRewardBean> callback) {
        // Same reward_type/reward_value body as claimPropReward, but posted to openBoxReward; the
        // two methods differ only in endpoint.
        JSONObject json = new JSONObject();
        try {
            json.put("reward_type", rewardType);
            json.put("reward_value", rewardValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        apiRetrofit.create(DogApi.class).openBoxReward(getUserToken(), body).enqueue(callback);
    }

    /**
     *
     * @param rewardType reward_type
     * @param rewardValue reward_value
     * @param callback callback after post
     */
    public void claimPropReward(int rewardType, double rewardValue, Callback<PropRewardBean> callback) {
        // Posts the identical two-field body to claimPropReward.
        JSONObject json = new JSONObject();
        try {
            json.put("reward_type", rewardType);
            json.put("reward_value", rewardValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        apiRetrofit.create(DogApi.class).claimPropReward(getUserToken(), body).enqueue(callback);
    }



    /**
     * Report an acceleration of the given type.
     * @param accelerateType accelerate type
     * @param callback callback
     */
    public void accelerate(int accelerateType, Callback<AccelerateBean> callback) {
        // The caller supplies only the type; the value is looked up locally, so the request
        // carries whatever price ConfigManager holds when this runs.
        JSONObject json = new JSONObject();
        try {
            json.put("accelerate_type", accelerateType);
            // For type 2 with a configured price of 500, the body becomes
            // {"accelerate_type":2,"accelerate_value":500}.
            json.put("accelerate_value", ConfigManager.getInstance().getAccelerateCoinPrice(accelerateType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).acceleratePig(getUserToken(),body).enqueue(callback);
    }

    public void anonymousLogin(Callback<AnonymousLoginBean> callback) {
        // HttpPushUrl and "user/login" are joined with no separator: a base ending in "/v1/"
        // yields "/v1/user/login", one ending in "/v1" yields "/v1user/login". No user token is
        // sent, only the X-APP-NEWS-ID header value.
        String url = getPushUrl() + "user/login";
        pushRetrofit.create(DogApi.class).anonymousLogin(url, getNewsAppIdHeader()).enqueue(callback);
    }

    /**
     * Takes the callback first, like fetchConfig. The float is widened to double by put, so the
     * JSON can show float rounding, e.g. 0.1f is sent as 0.10000000149011612.
     */
    public void reportAdRevenue(Callback<ReportAdRevenueBean> callback, float revenue) {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_revenue", revenue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        apiRetrofit.create(DogApi.class).reportAdRevenue(getUserToken(),body).enqueue(callback);
    }

    public void saveUserId(String userId) {
        // Storing the id and forwarding it to Analytics together keeps getUserId and analytics in
        // agreement as long as ids only arrive through this method.
        prefs.putString("pref_user_id", userId);
        Analytics.setUserId(userId);
    }

    public String getUserId() {
        // Returns an empty string until saveUserId has stored a value.
        return prefs.getString("pref_user_id", "");
    }

    public void postRewardDouble(String newsEventId, int rewardType, double rewardValue,
                                 int rewardCenterEventType, int rewardCenterId, Callback<RewardDoubleBean> callback) {
        // Packs five fields into one body: the reward pair, the news event id as event_id, and the
        // reward-center type and id as reward_event_type and reward_event_id; a null newsEventId
        // leaves event_id out, since org.json's put removes a key whose value is null.
        JSONObject json = new JSONObject();
        try {
            json.put("reward_type", rewardType);
            json.put("reward_value", rewardValue);
            json.put("event_id", newsEventId);
            json.put("reward_event_type", rewardCenterEventType);
            json.put("reward_event_id", rewardCenterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        apiRetrofit.create(DogApi.class).doubleReward(getUserToken(),body).enqueue(callback);
    }

    public void fetchNewsFeed(String newsFeedRequest, Callback<NewsFeedBean> callback) {
        // Takes a ready-made request string instead of building JSON; null or empty input is
        // dropped before any URL or body work.
        if(TextUtils.isEmpty(newsFeedRequest)) {
            return;
        }
        String newsUrl = getNewsUrl();
        // Reads the same RemoteConfig key as getNewsAppIdHeader.
        String newsAppId = getNewsAppId();
        RequestBody body = RequestBodyFactory.createEncryptedBody(newsFeedRequest);

        if(body == null) {
            return;
        }
        // "news" is appended straight onto HttpNewsUrl, the same join rule as the push URLs, and
        // no user token is sent.
        newsRetrofit.create(DogApi.class).postNewsFeed(newsUrl + "news", newsAppId, body).enqueue(callback);
    }


    public void wechatLogin(String wechatCode, int region, Callback<LoginUserBean> callback) {
        // The request is built and enqueued inside the lambda passed to HSApplication.a, using the
        // uuid it receives as both device_id and customer_user_id.
        HSApplication.a(uuid -> {
            JSONObject json = new JSONObject();
            try {
                // login_type is fixed at 1; the code, ids and optional config_id sit in the nested
                // login_info object, e.g. region 3 gives login_info with "config_id":3, while
                // region -1 omits that key.
                json.put("login_type", 1);
                JSONObject loginData = new JSONObject();
                loginData.put("wechat_code", wechatCode);
                loginData.put("device_id", uuid);
                loginData.put("customer_user_id", uuid);
                if (region != NO_CONFIG_ID) {
                    loginData.put("config_id", region);
                }
                json.put("login_info", loginData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonString = json.toString();
            if (TextUtils.isEmpty(jsonString)) {
                // These returns leave the lambda rather than wechatLogin, and as elsewhere a
                // missing body means the callback never fires.
                return;
            }

            RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
            if (body == null) {
                return;
            }
            // loginUser receives no token argument, unlike every other apiRetrofit call in this
            // class.
            apiRetrofit.create(DogApi.class).loginUser(body).enqueue(callback);
        });
    }

    /**
     * Get reward of friend's invitation.
     *
     * @param inviteCode invite code of a friend
     * @param callback callback after post
     */
    public void bindInviteCode(String inviteCode, Callback<InviteRewardBean> callback) {
        // The friend's code goes under from_invite_code and is posted to claimInviteReward
        // together with the current user's token.
        JSONObject json = new JSONObject();
        try {
            json.put("from_invite_code", inviteCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        apiRetrofit.create(DogApi.class).claimInviteReward(getUserToken(),body).enqueue(callback);
    }

    /**
     * Claim news-list page reward.
     * @param rewardType reward type
     * @param rewardValue reward value
     * @param callback callback
     */
    public void claimNewsListReward(int rewardType, double rewardValue, Callback<NewsListRewardBean> callback) {
        // Same reward pair body as the prop reward methods, routed to claimNewsListReward and
        // answered as a NewsListRewardBean.
        JSONObject json = new JSONObject();
        try {
            json.put("reward_type", rewardType);
            json.put("reward_value", rewardValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).claimNewsListReward(getUserToken(),body).enqueue(callback);
    }

    public void buyPigByCoin(int dogLevel, Callback<BuyPigByCoinBean> callback) {
        // Only the level is sent, as dog_level; unlike accelerate, no coin amount is attached to
        // the body.
        JSONObject json = new JSONObject();
        try {
            json.put("dog_level", dogLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).buyPigByCoin(getUserToken(), body).enqueue(callback);
    }

    /**
     *
     * @param rewardType reward type
     * @param rewardValue reward value
     * @param callback callback after post
     */
    public void claimNewsTimerReward(int rewardType, double rewardValue, Callback<NewsTimerRewardBean> callback) {
        // Same reward pair body again, sent to claimNewsTimerReward.
        JSONObject json = new JSONObject();
        try {
            json.put("reward_type", rewardType);
            json.put("reward_value", rewardValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }

        apiRetrofit.create(DogApi.class).claimNewsTimerReward(getUserToken(),body).enqueue(callback);
    }

    /**
     * Claim a surprise reward.
     * @param surpriseId surpriseId
     * @param callback callback after post
     */
    public void claimSurpriseReward(String surpriseId, Callback<SurpriseRewardBean> callback) {
        // surpriseId is passed as its own DogApi argument, not in a body, so this call skips
        // RequestBodyFactory and its early returns and always enqueues.
        apiRetrofit.create(DogApi.class).claimSurpriseReward(getUserToken(), surpriseId).enqueue(callback);
    }

    /**
     * Claim a work reward.
     * @param taskId task id
     * @param callback callback after post
     */
    public void claimWorkReward(int taskId, Callback<WorkRewardBean> callback) {
        // Like claimSurpriseReward, the id travels as a separate argument and the call always
        // enqueues.
        apiRetrofit.create(DogApi.class).claimWorkReward(getUserToken(), taskId).enqueue(callback);
    }

    /**
     * Get task list.
     * @param callback callback after post
     */
    public void fetchTaskList(Callback<TaskListBean> callback) {
        apiRetrofit.create(DogApi.class).getTaskList(getUserToken()).enqueue(callback);
    }

    /**
     * Add one to the progress of a task.
     * @param taskId task that requires progress add
     * @param callback callback after post
     */
    public void addTaskProgress(int taskId, Callback<TaskProcessBean> callback) {
        JSONObject json = new JSONObject();
        try {
            // add_times is fixed at 1, so each call advances a task by one step; three steps need
            // three calls. taskId is passed to processTask separately, outside the body.
            json.put("add_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).processTask(getUserToken(), taskId, body).enqueue(callback);
    }

    /**
     * Claim task reward.
     * @param taskId task id
     * @param callback callback after post
     */
    public void claimTaskReward(int taskId, Callback<TaskRewardBean> callback) {
        // Same id and token as claimTaskBonus, but sent to claimTaskReward.
        apiRetrofit.create(DogApi.class).claimTaskReward(getUserToken(), taskId).enqueue(callback);
    }

    /**
     * Claim task reward of game.
     * @param taskId task id
     * @param callback callback after post
     */
    public void claimTaskBonus(int taskId, Callback<TaskRewardBean> callback) {
        // Sent to claimGameTaskReward; both task-claim methods deliver a TaskRewardBean, so one
        // callback type serves either.
        apiRetrofit.create(DogApi.class).claimGameTaskReward(getUserToken(), taskId).enqueue(callback);
    }

    /**
     * Get work-list page data.
     * @param callback callback after post
     */
    public void fetchWorkInfoList(Callback<WorkInfoListBean> callback) {
        apiRetrofit.create(DogApi.class).getWorkInfoList(getUserToken()).enqueue(callback);
    }

    /**
     * Get work data.
     * @param taskId task id
     * @param callback callback after post
     */
    public void fetchWork(int taskId, Callback<WorkBean> callback) {
        apiRetrofit.create(DogApi.class).getWork(getUserToken(), taskId).enqueue(callback);
    }

    /**
     * Report click times of rain packets.
     * @param clickTimes times that user has clicked during rain packet display
     * @param callback callback after post
     */
    public void reportRedPacketRainClicks(int clickTimes, Callback<RedPacketRainRewardBean> callback) {
        // The raw tap count is the only input, under user_click_times, and the reply comes from
        // claimRedPacketRainReward as a RedPacketRainRewardBean.
        JSONObject json = new JSONObject();
        try {
            json.put("user_click_times", clickTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).claimRedPacketRainReward(getUserToken(), body).enqueue(callback);
    }

    /**
     * Get check-in status and reward.
     * @param callback callback after post
     */
    public void fetchCheckInStatus(Callback<CheckInStatusAndRewardBean> callback) {
        // Like the other token-only fetchers here, there is no body to build, so it always
        // enqueues and the callback is never skipped.
        apiRetrofit.create(DogApi.class).getCheckInStatusAndReward(getUserToken()).enqueue(callback);
    }
    /**
     * Get profile page data.
     * @param callback callback after post
     */
    public void fetchUserProfile(Callback<UserProfileBean> callback) {
        apiRetrofit.create(DogApi.class).getUserProfile(getUserToken()).enqueue(callback);
    }

    /**
     * Get bonus dog info.
     * @param callback callback after post
     */
    public void fetchDogBonusInfo(Callback<DogBonusInfoBean> callback) {
        apiRetrofit.create(DogApi.class).getBonusDogInfo(getUserToken()).enqueue(callback);
    }

    /**
     * Get red packet prop show data.
     * @param callback callback after post
     */
    public void fetchRedPacketPropShow(Callback<RedPacketPropShowBean> callback) {
        apiRetrofit.create(DogApi.class).getRedPacketPropShow(getUserToken()).enqueue(callback);
    }

    /**
     * Claim red packet prop reward.
     * @param callback callback after post
     */
    public void fetchRedPacketPropReward(Callback<RedPacketPropRewardBean> callback) {
        // Despite its fetch prefix this calls claimRedPacketPropReward; fetchInviteInfo and
        // fetchLotteryResult likewise route to claim endpoints.
        apiRetrofit.create(DogApi.class).claimRedPacketPropReward(getUserToken()).enqueue(callback);
    }

    /**
     * Get withdraw history.
     * @param callback callback after post
     */
    public void fetchWithdrawHistory(Callback<WithdrawHistoryBean> callback) {
        apiRetrofit.create(DogApi.class).getWithdrawHistory(getUserToken()).enqueue(callback);
    }

    /**
     * Get wallet data.
     * @param callback callback after post
     */
    public void fetchWallet(Callback<WalletBean> callback) {
        apiRetrofit.create(DogApi.class).getWallet(getUserToken()).enqueue(callback);
    }

    /**
     * Get wallet histories.
     *
     * @param callback callback after post
     */
    public void fetchWalletHistory(Callback<WalletHistoryBean> callback) {
        apiRetrofit.create(DogApi.class).getWalletHistory(getUserToken()).enqueue(callback);
    }

    /**
     * Get invite info reward.
     * @param callback callback after post
     */
    public void fetchInviteInfo(Callback<InviteInfoRewardBean> callback) {
        // Routes to claimInviteInfoReward with the token only.
        apiRetrofit.create(DogApi.class).claimInviteInfoReward(getUserToken()).enqueue(callback);
    }

    /**
     *  Get user share data.
     * @param callback callback after post
     */
    public void fetchUserShare(Callback<UserShareBean> callback) {
        apiRetrofit.create(DogApi.class).getUserShare(getUserToken()).enqueue(callback);
    }

    /**
     *  Get lottery info.
     * @param callback callback after post
     */
    public void fetchLotteryInfo(Callback<LotteryInfoBean> callback) {
        apiRetrofit.create(DogApi.class).getLotteryInfo(getUserToken()).enqueue(callback);
    }

    /**
     * Get lottery result.
     * @param callback callback after post
     */
    public void fetchLotteryResult(Callback<LotteryResultBean> callback) {
        // Routes to claimLotteryResult with the token only.
        apiRetrofit.create(DogApi.class).claimLotteryResult(getUserToken()).enqueue(callback);
    }


    /**
     *  Get the bonus dog's winners.
     * @param pageIndex pageIndex
     * @param callback callback after post
     */
    public void fetchBonusDogWinners(int pageIndex, Callback<BonusDogWinnerPageBean> callback) {
        // pageIndex goes straight through to getBonusDogWinners; no range check happens here, so
        // which pages exist is up to the caller and the endpoint.
        apiRetrofit.create(DogApi.class).getBonusDogWinners(getUserToken(), pageIndex).enqueue(callback);
    }

    /**
     * Claim pig period reward.
     */
    public void claimPigPeriodReward(int rewardCount, Callback<PigPeriodRewardBean> callback) {
        // The count the caller passes is sent as reward_count in the body posted to
        // claimPigPeriodReward.
        JSONObject json = new JSONObject();
        try {
            json.put("reward_count", rewardCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).claimPigPeriodReward(getUserToken(), body).enqueue(callback);
    }

    /**
     * Report an ad show event for the bonus dog.
     */
    public void reportAdShowBonusDog(int eventType, Callback<ReportAdShowBonusDogBean> callback) {

        // eventType is forwarded unchanged as event_type; this method assigns it no meaning of its
        // own.
        JSONObject json = new JSONObject();
        try {
            json.put("event_type", eventType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).reportBonusDogAdShow(getUserToken(), body).enqueue(callback);
    }

    /**
     * Report pig status.
     */
    public void reportPigStatus(String json, Callback<ReportPigStatusBean> callback) {

        // The caller supplies the full JSON text, which is wrapped unchanged, so its keys are the
        // caller's responsibility; null or empty text stops the call with no callback.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createEncryptedBody(json);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).reportPigStatus(getUserToken(), body).enqueue(callback);
    }

    /**
     * report user cancel request
     */
    public void cancelUser(Callback<UserCancelBean> callback) {
        // Token-only request to cancelUser; it always enqueues.
        apiRetrofit.create(DogApi.class).cancelUser(getUserToken()).enqueue(callback);
    }

    public void fetchPigStatus(Callback<PigStatusBean> callback) {
        apiRetrofit.create(DogApi.class).getPigStatus(getUserToken()).enqueue(callback);
    }

    public void fetchLimitTimes(Callback<LimitTimesBean> callback) {
        apiRetrofit.create(DogApi.class).getLimitTimes(getUserToken()).enqueue(callback);
    }

    public void openPush(String json, Callback<PushCommonResponsesBean> callback) {

        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Push bodies are built with createPushBody rather than createEncryptedBody, and a null
        // result ends the call silently.
        RequestBody body = RequestBodyFactory.createPushBody(json);
        if (body == null) {
            return;
        }
        String url = getPushUrl() + "push/open";

        // The push endpoints map to different DogApi methods: push/open to sendPushResponseV2,
        // push/setting to sendPushResponse, push/engagement/android to sendPushResponseV3; all
        // take the full URL and app id header but no user token.
        pushRetrofit.create(DogApi.class).sendPushResponseV2(url, getNewsAppIdHeader(),body).enqueue(callback);
    }

    public void updatePushSettings(String json, Callback<PushCommonResponsesBean> callback) {

        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The URL is computed before the body here, unlike openPush; neither step depends on the
        // other, so the order has no effect.
        String url = getPushUrl() + "push/setting";

        RequestBody body = RequestBodyFactory.createPushBody(json);
        if (body == null) {
            return;
        }
        pushRetrofit.create(DogApi.class).sendPushResponse(url, getNewsAppIdHeader(),body).enqueue(callback);
    }

    public void upgradeHighestPig(int currentHighestLevel, Callback<UpgradeHighestPigBean> callback) {
        JSONObject json = new JSONObject();
        try {
            // Sends the level the client currently holds, e.g. 12 gives
            // {"current_highest_level":12}.
            json.put("current_highest_level", currentHighestLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        RequestBody body = RequestBodyFactory.createEncryptedBody(jsonString);
        if (body == null) {
            return;
        }
        apiRetrofit.create(DogApi.class).upgradeHighestPig(getUserToken(), body).enqueue(callback);
    }


    public void reportEngagement(String json, Callback<PushCommonResponsesBean> callback) {

        if (TextUtils.isEmpty(json)) {
            return;
        }

        RequestBody body = RequestBodyFactory.createPushBody(json);
        if (body == null) {
            return;
        }
        // Same join rule as the other push paths: the path is appended straight onto HttpPushUrl.
        String url = getPushUrl() + "push/engagement/android";

        pushRetrofit.create(DogApi.class).sendPushResponseV3(url, getNewsAppIdHeader(),body).enqueue(callback);
    }

    public final String getNewsAppIdHeader() {
        // Read from RemoteConfig on every call rather than cached, so a config change applies to
        // the next request.
        return RemoteConfig.getString("Application", "X-APP-NEWS-ID");
    }

    public final String getPushUrl() {
        // Base for the push URLs and anonymous login; the paths are appended to it with no
        // separator.
        return RemoteConfig.getString("Application", "HttpPushUrl");
    }

    public final String getNewsUrl() {
        // Base for the news feed URL; "news" is appended to it in fetchNewsFeed.
        return RemoteConfig.getString("Application", "HttpNewsUrl");
    }

    public final String getNewsAppId() {
        return RemoteConfig.getString("Application", "X-APP-NEWS-ID");
    }

    public void saveUserToken(String token) {
        // Token attached to every apiRetrofit call except loginUser; calls enqueued before this
        // runs send the empty default.
        prefs.putString("pref_user_token", token);
    }
    public String getUserToken() {
        // Read fresh from prefs for each request, so a newly saved token applies to the next call;
        // empty until saveUserToken stores one.
        return prefs.getString("pref_user_token", "");
    }

    public void fetchSurpriseList(Callback<SurpriseListBean> callback) {
        // Token-only request to getSurpriseList; it always enqueues.
        apiRetrofit.create(DogApi.class).getSurpriseList(getUserToken()).enqueue(callback);
    }

    public void fetchAdRevenue(Callback<AdRevenueBean> callback) {
        // Token-only read through getAdRevenue, the counterpart of reportAdRevenue's post.
        apiRetrofit.create(DogApi.class).getAdRevenue(getUserToken()).enqueue(callback);
    }

}

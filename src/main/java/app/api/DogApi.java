/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. A Retrofit instance generates the
 * implementation, and each method builds one request and returns it wrapped in the app's own Call
 * type from app.api.model. Most methods authenticate with a session token in the X-Dog-Token
 * header and use relative paths resolved against the instance's base URL. loginUser sends no
 * token, and the methods taking @Url post to a caller-supplied address, identifying the app with
 * an X-APP-ID header instead. Several POSTs are declared through @HTTP with hasBody=true and
 * static JSON headers, so the RequestBody a caller passes should hold JSON.
 */
package app.api;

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

import app.api.model.Call;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.POST;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DogApi {

    /**
     * Posts the caller's body to user/login with no X-Dog-Token header, so it can run before any
     * session token is held. The static headers declare both the request and the expected reply as
     * JSON.
     */
    @HTTP(method = "POST", path = "user/login", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<LoginUserBean> loginUser(@Body RequestBody body);

    @GET("user_status/limit_times")
    Call<LimitTimesBean> getLimitTimes(@Header("X-Dog-Token") String authToken);

    /**
     * The int id is substituted into the path, so taskId 7 posts to game_tasks/7/reward. It
     * returns the same TaskRewardBean type as claimTaskReward, which posts to
     * tasks/{task_id}/reward instead.
     */
    @POST("game_tasks/{task_id}/reward")
    Call<TaskRewardBean> claimGameTaskReward(
            @Header("X-Dog-Token") String authToken,
            @Path("task_id") int taskId
    );

    @POST("tasks/{task_id}/process")
    Call<TaskProcessBean> processTask(
            @Header("X-Dog-Token") String authToken,
            @Path("task_id") int taskId,
            @Body RequestBody body
    );

    /**
     * Returns the same PropRewardBean type as claimPropReward but posts to box/reward, so callers
     * can parse both replies with one code path.
     */
    @HTTP(method = "POST", path = "box/reward", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PropRewardBean> openBoxReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @POST
    Call<AnonymousLoginBean> anonymousLogin(@Url String endpoint, @Header("X-APP-ID") String appId);

    /**
     * sendPushResponse, sendPushResponseV2 and sendPushResponseV3 have identical parameters and
     * return types. Only the endpoint string the caller passes decides where each one posts.
     */
    @POST
    Call<PushCommonResponsesBean> sendPushResponse(@Url String endpoint, @Header("X-APP-ID") String appId, @Body RequestBody body);

    @GET("bonus_dog/info")
    Call<DogBonusInfoBean> getBonusDogInfo(@Header("X-Dog-Token") String authToken);

    /**
     * Despite the getter-style name, this sends a POST to works/{work_id} with no body parameter.
     * claimWorkReward targets the same path with /reward appended.
     */
    @POST("works/{work_id}")
    Call<WorkBean> getWork(@Header("X-Dog-Token") String token, @Path("work_id") int workId);

    /**
     * POSTs to user_status, the same path getPigStatus reads with GET. The HTTP method alone
     * decides whether status is reported or fetched.
     */
    @POST("user_status")
    Call<ReportPigStatusBean> reportPigStatus(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    /**
     * The surpriseId is a String path value that Retrofit URL-encodes by default, so an id
     * containing a slash becomes %2F rather than an extra path segment. A null id makes Retrofit
     * throw while building the request.
     */
    @POST("works/surprise/{surprise_id}/reward")
    Call<SurpriseRewardBean> claimSurpriseReward(@Header("X-Dog-Token") String authToken, @Path("surprise_id") String surpriseId);

    @POST
    Call<PushCommonResponsesBean> sendPushResponseV2(@Url String endpoint, @Header("X-APP-ID") String appId, @Body RequestBody body);

    @GET("wallet/cash/history")
    Call<WithdrawHistoryBean> getWithdrawHistory(@Header("X-Dog-Token") String authToken);

    @POST("works/{work_id}/reward")
    Call<WorkRewardBean> claimWorkReward(@Header("X-Dog-Token") String authToken, @Path("work_id") int workId);

    /**
     * Posts a JSON body to user_status/accelerate, one of several user_status subpaths alongside
     * config, ad_revenue, highest_level and limit_times.
     */
    @HTTP(method = "POST", path = "user_status/accelerate", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<AccelerateBean> acceleratePig(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @POST
    Call<PushCommonResponsesBean> sendPushResponseV3(@Url String endpoint, @Header("X-APP-ID") String appId, @Body RequestBody body);

    /**
     * GETs prizewheel, while claimLotteryResult posts to prizewheel/reward with only the token and
     * no body.
     */
    @GET("prizewheel")
    Call<LotteryInfoBean> getLotteryInfo(@Header("X-Dog-Token") String authToken);

    @POST("tasks/{task_id}/reward")
    Call<TaskRewardBean> claimTaskReward(
            @Header("X-Dog-Token") String authToken,
            @Path("task_id") int taskId);

    @HTTP(method = "POST", path = "reward/double", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<RewardDoubleBean> doubleReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    /**
     * Like the push methods, this targets a caller-given URL with X-APP-ID. Its reply is parsed as
     * NewsFeedBean from the news package rather than from the common bean package.
     */
    @POST
    Call<NewsFeedBean> postNewsFeed(@Url String endpoint, @Header("X-APP-ID") String appId, @Body RequestBody body);

    @POST("prizewheel/reward")
    Call<LotteryResultBean> claimLotteryResult(@Header("X-Dog-Token") String authToken);

    /**
     * The page number is appended as a query parameter, so pageNum 2 requests
     * bonus_dog/winners?page=2.
     */
    @GET("bonus_dog/winners")
    Call<BonusDogWinnerPageBean> getBonusDogWinners(@Header("X-Dog-Token") String authToken, @Query("page") int pageNum);

    /**
     * Posts the withdrawal body to wallet/cash. getWithdrawHistory reads wallet/cash/history with
     * GET, and getWalletHistory reads the separate wallet/history path.
     */
    @HTTP(method = "POST", path = "wallet/cash", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<WithdrawBean> withdrawCash(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @GET("wallet/history")
    Call<WalletHistoryBean> getWalletHistory(@Header("X-Dog-Token") String authToken);

    /**
     * Posts a JSON body to shop/item and expects a BuyPigByCoinBean reply.
     */
    @HTTP(method = "POST", path = "shop/item", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BuyPigByCoinBean> buyPigByCoin(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    /**
     * Claims with the token alone, while getRedPacketPropShow reads the paired red_envelope/show
     * path.
     */
    @POST("red_envelope/reward")
    Call<RedPacketPropRewardBean> claimRedPacketPropReward(@Header("X-Dog-Token") String authToken);

    @POST("dog/period_reward")
    Call<PigPeriodRewardBean> claimPigPeriodReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @POST("check_in/status_and_reward")
    Call<CheckInStatusAndRewardBean> getCheckInStatusAndReward(@Header("X-Dog-Token") String authToken);

    @HTTP(method = "POST", path = "prop/reward", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<PropRewardBean> claimPropReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @GET("red_envelope/show")
    Call<RedPacketPropShowBean> getRedPacketPropShow(@Header("X-Dog-Token") String authToken);

    @POST("bonus_dog/event")
    Call<ReportAdShowBonusDogBean> reportBonusDogAdShow(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @GET("works/surprise")
    Call<SurpriseListBean> getSurpriseList(@Header("X-Dog-Token") String authToken);

    /**
     * Posts to user_status/config and expects the same ConfigBean type that getConfig reads from
     * the top-level config path.
     */
    @HTTP(method = "POST", path = "user_status/config", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ConfigBean> updatePigConfig(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @GET("user_status")
    Call<PigStatusBean> getPigStatus(@Header("X-Dog-Token") String authToken);

    /**
     * POSTs to user_status/ad_revenue, the same path getAdRevenue later reads with GET.
     */
    @HTTP(method = "POST", path = "user_status/ad_revenue", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ReportAdRevenueBean> reportAdRevenue(@Header("X-Dog-Token") String authToken, @Body RequestBody body);


    @GET("wallet")
    Call<WalletBean> getWallet(@Header("X-Dog-Token") String authToken);

    @HTTP(method = "POST", path = "user_status/highest_level", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<UpgradeHighestPigBean> upgradeHighestPig(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @GET("works")
    Call<WorkInfoListBean> getWorkInfoList(@Header("X-Dog-Token") String authToken);

    @POST("red_packet_rain/reward")
    Call<RedPacketRainRewardBean> claimRedPacketRainReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @GET("config")
    Call<ConfigBean> getConfig(@Header("X-Dog-Token") String authToken);

    @HTTP(method = "POST", path = "news_timer/reward", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<NewsTimerRewardBean> claimNewsTimerReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    /**
     * Uses POST with no body parameter even though the name reads like a fetch.
     */
    @POST("user/share")
    Call<UserShareBean> getUserShare(@Header("X-Dog-Token") String authToken);

    @HTTP(method = "POST", path = "invite/reward", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<InviteRewardBean> claimInviteReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    @GET("user_status/ad_revenue")
    Call<AdRevenueBean> getAdRevenue(@Header("X-Dog-Token") String authToken);

    @HTTP(method = "POST", path = "news_list/reward", hasBody = true)
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<NewsListRewardBean> claimNewsListReward(@Header("X-Dog-Token") String authToken, @Body RequestBody body);

    /**
     * Claims with the token alone and expects an InviteInfoRewardBean reply. claimInviteReward
     * instead posts a JSON body to invite/reward.
     */
    @POST("invite/info/reward")
    Call<InviteInfoRewardBean> claimInviteInfoReward(@Header("X-Dog-Token") String authToken);

    @GET("tasks")
    Call<TaskListBean> getTaskList(@Header("X-Dog-Token") String authToken);

    @GET("user/profile")
    Call<UserProfileBean> getUserProfile(@Header("X-Dog-Token") String authToken);

    /**
     * POSTs to user/cancel carrying only the token header and no body parameter.
     */
    @POST("user/cancel")
    Call<UserCancelBean> cancelUser(@Header("X-Dog-Token") String authToken);
}

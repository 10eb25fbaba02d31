/*
 * Drives ApiService against an in-process GameServer started by TestServer, checking each game
 * call both by the bean it returns and by the UserState the server keeps for the signed-in user.
 * Every test signs in first, and TestServer.call turns each callback-style method into a blocking
 * call whose result bean sits in data. Tests set server state directly, such as coins, a work's
 * start time or the random source, then check that responses and the server's own fields agree.
 * Several tests use claimFirstDailyTask to get a reward with an event id and coin totals.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beltavik.richman.cn.TestServer;
import com.beltavik.richman.cn.TestServer.Result;
import com.beltavik.richman.cn.common.http.api.bean.*;
import com.beltavik.richman.cn.news.bean.NewsFeedBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import app.config2.ConfigManager;
import app.push.PushManager;
import gameserver.GameServer;
import gameserver.UserState;

/** The game's server calls, through ApiService as the screens make them. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceGameTest {
    private GameServer server;
    private ApiService api;
    /**
     * Server-side record for the signed-in token; writing its fields changes what the next call
     * sees, and reading them shows what a call changed.
     */
    private UserState user;

    @Before
    public void signIn() {
        server = TestServer.start();
        api = ApiService.getInstance();
        // Logs in and stores the token so later calls are made as this user; the same token then
        // looks up that user's state on the server.
        LoginUserBean login = TestServer.<LoginUserBean>call(cb -> api.wechatLogin("code", ApiService.NO_CONFIG_ID, cb)).data;
        api.saveUserToken(login.getData().getToken());
        user = server.user(login.getData().getToken());
    }

    @Test
    public void configFetchFeedsConfigManager() {
        ConfigBean config = TestServer.<ConfigBean>call(api::fetchAllConfigs).data;
        ConfigManager.getInstance().setConfig(config);
        assertTrue(ConfigManager.getInstance().hasConfig());
        // The fetched config carries the config id the server holds for this user.
        assertEquals(user.configId, ConfigManager.getInstance().getConfigId());
        // Prices must rise with level: level 12 costs more coins than level 11.
        assertTrue(ConfigManager.getInstance().getDogLevelInfo(12).getCoinPrice() > ConfigManager.getInstance().getDogLevelInfo(11).getCoinPrice());
    }

    @Test
    public void walletShowsCoinsAndRewardHistory() {
        // Claiming a task first gives the wallet a balance and a history entry to show.
        TaskRewardBean reward = claimFirstDailyTask();
        WalletBean wallet = TestServer.<WalletBean>call(api::fetchWallet).data;
        // The wallet balance equals the running total the claim returned.
        assertEquals(reward.getData().getCurrent_coin_value(), wallet.getData().getCurrent_pig_coin());
        assertFalse(wallet.getData().getWithdraw_config().isEmpty());
        WalletHistoryBean history = TestServer.<WalletHistoryBean>call(api::fetchWalletHistory).data;
        // The newest history entry holds the claimed amount; the cast is needed because the two
        // getters differ in type.
        assertEquals((int) reward.getData().getReward_value(), history.getData().getReward_list().get(0).getValue());
    }

    @Test
    public void withdrawAllowedIsRecordedAndRefusedGivesItsCode() {
        // Enough coins for the first withdrawal; the assertion below fixes the rate, 0.3 in cash
        // costing 3000 coins, so 10000 coins per unit.
        user.coins = 100000;
        WithdrawBean ok = TestServer.<WithdrawBean>call(cb -> api.withdraw(0.3, cb)).data;
        assertEquals(0, ok.getCode());
        assertEquals(100000 - 3000, user.coins);
        // The new record comes first in the history, with status 0 right after the request.
        WithdrawHistoryBean history = TestServer.<WithdrawHistoryBean>call(api::fetchWithdrawHistory).data;
        assertEquals(0.3, history.getData().getWithdraw_record().get(0).getCash_num(), 0.001);
        assertEquals(0, history.getData().getWithdraw_record().get(0).getWithdraw_status());
        // A second request for 1 is refused, and the code comes back in the bean rather than as a
        // failed call.
        assertEquals(50705, TestServer.<WithdrawBean>call(cb -> api.withdraw(1, cb)).data.getCode());
    }

    @Test
    public void checkInAndTaskRewardAreClaimedOnce() {
        CheckInStatusAndRewardBean checkIn = TestServer.<CheckInStatusAndRewardBean>call(api::fetchCheckInStatus).data;
        // A fresh user has one check-in status entry, and its coin value mirrors the server's
        // balance.
        assertEquals(1, checkIn.getData().getCheck_in_status().size());
        assertEquals(user.coins, checkIn.getData().getCurrent_coin_value());
        TaskListBean tasks = TestServer.<TaskListBean>call(api::fetchTaskList).data;
        assertFalse(tasks.getData().getDaily_tasks().isEmpty());
        claimFirstDailyTask();
        // The task just claimed, claimed a second time, yields code 40009 instead of more coins.
        int taskId = user.dailyTasks.get(0).id;
        assertEquals(40009, TestServer.<TaskRewardBean>call(cb -> api.claimTaskReward(taskId, cb)).data.getCode());
    }

    @Test
    public void wheelSpinUsesASpinUntilNoneAreLeft() {
        // Spins left as the server reports them before any spin.
        int times = TestServer.<LotteryInfoBean>call(api::fetchLotteryInfo).data.data.times;
        // A seeded random makes the server's spin outcome the same on every run.
        server.random = new Random(1);
        LotteryResultBean spin = TestServer.<LotteryResultBean>call(api::fetchLotteryResult).data;
        assertEquals(times - 1, spin.getData().getTimes());
        // Uses up the remaining times - 1 spins; for example with 3 times, one spin above and two
        // here leave none, so the next spin returns 50301.
        for (int i = 1; i < times; i++) {
            TestServer.<LotteryResultBean>call(api::fetchLotteryResult);
        }
        assertEquals(50301, TestServer.<LotteryResultBean>call(api::fetchLotteryResult).data.getCode());
    }

    @Test
    public void workIsStartedClaimedWhenDoneAndGivesASurprise() {
        WorkInfoListBean works = TestServer.<WorkInfoListBean>call(api::fetchWorkInfoList).data;
        WorkInfoListBean.DataBean.WorkListBean open = works.getData().getWork_list().get(0);
        // Starting the first listed work succeeds.
        assertEquals(0, TestServer.<WorkBean>call(cb -> api.fetchWork(open.getId(), cb)).data.getCode());
        // Claiming at once, before need_work_time has passed, is refused with 50505.
        assertEquals(50505, TestServer.<WorkRewardBean>call(cb -> api.claimWorkReward(open.getId(), cb)).data.getCode());
        // Moves the start back by the full work time so the server counts the work as done without
        // waiting.
        user.works.get(0).startedAt -= open.getNeed_work_time();
        WorkRewardBean reward = TestServer.<WorkRewardBean>call(cb -> api.claimWorkReward(open.getId(), cb)).data;
        // The reward reports the new total the server now holds.
        assertEquals(user.coins, reward.getData().getTotal_coin_value());
        SurpriseListBean surprises = TestServer.<SurpriseListBean>call(api::fetchSurpriseList).data;
        // Finishing the work leaves a surprise to claim; the first one is claimed by its id.
        String surpriseId = surprises.getData().getSurpriseList().get(0).getSurpriseId();
        assertEquals(0, TestServer.<SurpriseRewardBean>call(cb -> api.claimSurpriseReward(surpriseId, cb)).data.getCode());
        // The last entry in the list is taken as one that cannot be started yet, giving 50501.
        WorkInfoListBean.DataBean.WorkListBean locked = works.getData().getWork_list().get(works.getData().getWork_list().size() - 1);
        assertEquals(50501, TestServer.<WorkBean>call(cb -> api.fetchWork(locked.getId(), cb)).data.getCode());
    }

    @Test
    public void rewardIsDoubledOnce() {
        TaskRewardBean reward = claimFirstDailyTask();
        // The claim's event id ties the doubling request to that reward.
        String event = reward.getData().getEvent_id();
        RewardDoubleBean doubled = TestServer.<RewardDoubleBean>call(cb -> api.postRewardDouble(event, 1, reward.getData().getReward_value(), 16, 0, cb)).data;
        // Doubling adds the reward value once more on top of the total after the claim; for
        // example a total of 500 after a 100 reward becomes 600.
        assertEquals(reward.getData().getCurrent_coin_value() + (int) reward.getData().getReward_value(), doubled.getData().getTotal_coin_value());
        // The same event cannot be doubled twice, whatever value is sent.
        assertEquals(40009, TestServer.<RewardDoubleBean>call(cb -> api.postRewardDouble(event, 1, 1, 16, 0, cb)).data.getCode());
    }

    @Test
    public void bonusDogProgressAndWinners() {
        float before = TestServer.<DogBonusInfoBean>call(api::fetchDogBonusInfo).data.getData().getBonus_dog_progress();
        // Reporting one ad show must raise the progress read before it.
        ReportAdShowBonusDogBean progress = TestServer.<ReportAdShowBonusDogBean>call(cb -> api.reportAdShowBonusDog(1, cb)).data;
        assertTrue(progress.getData().getBonus_dog_progress() > before);
        BonusDogWinnerPageBean winners = TestServer.<BonusDogWinnerPageBean>call(cb -> api.fetchBonusDogWinners(1, cb)).data;
        assertEquals(0, winners.getCode());
        assertNotNull(winners.getData().getWinners());
    }

    @Test
    public void redPacketRainPaysForTheClicks() {
        int before = user.coins;
        // Six clicks must pay a positive reward that is added to the server balance.
        RedPacketRainRewardBean rain = TestServer.<RedPacketRainRewardBean>call(cb -> api.reportRedPacketRainClicks(6, cb)).data;
        assertTrue(rain.getData().getReward_value() > 0);
        assertEquals(before + rain.getData().getReward_value(), user.coins);
    }

    @Test
    public void newsFeedAndNewsRewards() {
        int before = user.coins;
        // The request body is passed through as a string; its pageSize of 13 sets how many items
        // come back.
        String request = "{\"params\":{\"listScene\":0,\"contentType\":0,\"pageSize\":13,\"pageIndex\":1,\"catIds\":[1001]}}";
        NewsFeedBean feed = TestServer.<NewsFeedBean>call(cb -> api.fetchNewsFeed(request, cb)).data;
        assertEquals(13, feed.getItems().size());
        assertEquals(0, TestServer.<NewsTimerRewardBean>call(cb -> api.claimNewsTimerReward(1, 50, cb)).data.getCode());
        assertEquals(0, TestServer.<NewsListRewardBean>call(cb -> api.claimNewsListReward(1, 30, cb)).data.getCode());
        // Timer reward 50 plus list reward 30 adds 80 coins.
        assertEquals(before + 80, user.coins);
    }

    @Test
    public void adRevenueIsReportedAndCoinTotalRead() {
        // The reported 1.5 is stored on the server as ad revenue; note the callback comes first in
        // this method's arguments.
        assertEquals(0, TestServer.<ReportAdRevenueBean>call(cb -> api.reportAdRevenue(cb, 1.5f)).data.getCode());
        assertEquals(1.5, user.adRevenue, 0.001);
        // The coin total read back is the server's totalCoins field.
        assertEquals(user.totalCoins, TestServer.<AdRevenueBean>call(api::fetchAdRevenue).data.getData().getCoin_total());
    }

    @Test
    public void pushReportsReachTheServer() {
        // Push reports go by user id, so an anonymous login supplies one and saves it.
        String uid = TestServer.<AnonymousLoginBean>call(api::anonymousLogin).data.getData().getUser_id();
        api.saveUserId(uid);
        PushManager.getInstance().saveAliToken("ali-token");
        assertEquals(0, TestServer.<PushCommonResponsesBean>call(cb -> api.updatePushSettings(PushManager.getInstance().buildSettingJson(), cb)).data.getCode());
        // The click report gives no result to wait on, so the test idles until the server records
        // the open event carrying the saved token.
        PushManager.getInstance().reportPushClick("vendor_push", "标题");
        TestServer.idleUntil(() -> server.userByUid(uid).pushEvents.contains("open:ali-token"));
        // The settings JSON sent earlier names the saved user id.
        assertEquals(uid, server.userByUid(uid).pushSetting.get("user_id").getAsString());
    }

    @Test
    public void farmCallsChangeTheServersFarm() {
        ConfigManager.getInstance().setConfig(TestServer.<ConfigBean>call(api::fetchAllConfigs).data);
        // A known balance lets the purchase cost be checked exactly.
        user.coins = 50000;
        PigStatusBean status = TestServer.<PigStatusBean>call(api::fetchPigStatus).data;
        assertEquals(50000, status.getData().getCoin_value());
        assertEquals(0, TestServer.<BuyPigByCoinBean>call(cb -> api.buyPigByCoin(1, cb)).data.getCode());
        // Buying with argument 1 costs the price of the first store entry: 50000 minus that price.
        assertEquals(50000 - status.getData().getStore_info_list().get(0).getPrice(), user.coins, 0.001);
        // The reported total_dog_value of 5 becomes the server's pig value.
        assertEquals(0, TestServer.<ReportPigStatusBean>call(cb -> api.reportPigStatus("{\"dog_info_list\":[],\"total_dog_value\":5}", cb)).data.getCode());
        assertEquals(5, user.pigValue, 0.001);
        assertEquals(0, TestServer.<AccelerateBean>call(cb -> api.accelerate(1, cb)).data.getCode());
        // Upgrading with 6 makes 6 the highest level the server reports.
        UpgradeHighestPigBean upgrade = TestServer.<UpgradeHighestPigBean>call(cb -> api.upgradeHighestPig(6, cb)).data;
        assertEquals(6, upgrade.getData().getCurrent_highest_level());
        assertEquals(0, TestServer.<PropRewardBean>call(cb -> api.postPropReward(1, 20, cb)).data.getCode());
        assertEquals(0, TestServer.<PropRewardBean>call(cb -> api.claimPropReward(1, 20, cb)).data.getCode());
        assertTrue(TestServer.<PigPeriodRewardBean>call(cb -> api.claimPigPeriodReward(1, cb)).data.getRemain_dogs() >= 0);
    }

    private TaskRewardBean claimFirstDailyTask() {
        // Completes and claims the first daily task: reports progress require_times times, for
        // example three calls when require_times is 3, then claims and checks the claim succeeded.
        // Callers use the returned bean for its event id, reward value and coin total.
        UserState.Task task = user.dailyTasks.get(0);
        for (int i = 0; i < task.require_times; i++) {
            TestServer.<TaskProcessBean>call(cb -> api.addTaskProgress(task.id, cb));
        }
        TaskRewardBean reward = TestServer.<TaskRewardBean>call(cb -> api.claimTaskReward(task.id, cb)).data;
        assertEquals(0, reward.getCode());
        return reward;
    }
}

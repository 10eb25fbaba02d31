/*
 * Singleton that answers game-rule questions from a server-supplied ConfigBean, a per-grade price
 * table and a set of remaining daily-use counters. Each getter that reads the bean first calls
 * checkConfig, which falls back to the copy ConfigBackup stored when no bean is held. setConfig
 * both replaces the bean and refreshes that backup. adjustConfigLevel and the free-pig value
 * methods combine RemoteConfig values with local preference state. adjustConfigLevel may fetch a
 * different config through ConfigRefreshCallback, which stores the result via setConfig and
 * retries once after a delay. Daily-use counters arrive through refreshLimitTimes and are then
 * decremented locally.
 */
package app.config2;

import com.beltavik.richman.cn.R;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.beltavik.richman.cn.common.http.api.bean.ConfigBean;
import com.beltavik.richman.cn.common.http.api.bean.LimitTimesBean;
import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;

import app.api.ApiService;
import app.api.model.Callback;
import app.config.FreeScoreConfig;
import app.config.MainPageConfig;
import app.stats.AnalyticsLogger;
import app.stats.RevenueReporter;

import app.util.DateUtils;
import app.common.util.PreferenceManager;
import app.autopilot.topic.ThreadUtils;
import app.util.Logger;

import app.remoteconfig.RemoteConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * The private constructor makes the holder's instance the only ConfigManager, which is why
     * callbacks can reach it through getInstance.
     */
    private ConfigManager() {
    }

    /**
     * Grade-to-price overrides from the store list. getDogLevelInfo prefers these over each
     * level's init_dog_price, and toPriceArray serializes them.
     */
    private SparseArray<Double> gradePrices = new SparseArray<>();
    /**
     * Live config; null until setConfig runs or checkConfig restores the backup.
     */
    private ConfigBean config;
    /**
     * Remaining daily-use counters; null until the first successful refreshLimitTimes, and every
     * counter getter returns 0 while it is null.
     */
    private LimitTimes limitTimes;

    /**
     * The score config id as text, used as a path segment so the ScoreValueTest remote values
     * below can differ per id.
     */
    public static String getSdkVersionKey() {
        return String.valueOf(FreeScoreConfig.getScoreConfigId());
    }

    /**
     * Holder idiom: the JVM creates the instance on first use of this class, and class
     * initialization is serialized, so no explicit locking is needed.
     */
    static class ConfigManagerHolder {
        private static final ConfigManager instance = new ConfigManager();

        public static ConfigManager getInstance() {
            return instance;
        }
    }

    public static ConfigManager getInstance() {
        return ConfigManagerHolder.getInstance();
    }

    /**
     * Builds one JSON object per stored grade, with a constant price_type of 2, in SparseArray
     * order, which is ascending by grade.
     */
    public JSONArray toPriceArray() {
        JSONArray priceJsonArray = new JSONArray();
        for (int i = 0; i < gradePrices.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("grade", gradePrices.keyAt(i));
                jsonObject.put("price", gradePrices.valueAt(i));
                jsonObject.put("price_type", 2);
            } catch (JSONException e) {
                continue;
            }
            priceJsonArray.put(jsonObject);
        }
        return priceJsonArray;
    }

    public static boolean isMerge100Enabled() {
        return RemoteConfig.getBoolean(false, "Application",
                "Merge100", "Enable");
    }

    /**
     * The config getters share this shape: checkConfig first, then a chain through the nested
     * beans, so each needs a live or backed-up config.
     */
    public int getNewsDailyTimes() {
        checkConfig();
        return config.getData().getNews_feed().getNews_award().getDaily_times();
    }

    public int getNewsAwardMaxCoin() {
        checkConfig();
        return config.getData().getNews_feed().getNews_award().getCoin().getMaxCoin();
    }

    public int getNewsAwardMinCoin() {
        checkConfig();
        return config.getData().getNews_feed().getNews_award().getCoin().getMinCoin();
    }

    public boolean isNewsFeedSwitch() {
        checkConfig();
        return config.getData().getNews_feed().getNews_award().isFeed_switch();
    }

    public float getNewsAwardCoinRate() {
        checkConfig();
        return config.getData().getNews_feed().getNews_award().getCoin_rate();
    }

    public int getNewsAwardRewardLevel() {
        checkConfig();
        return config.getData().getNews_feed().getNews_award().getReward_value_level();
    }

    public int getNewsAwardAdCount() {
        checkConfig();
        return config.getData().getNews_feed().getNews_award().getAd_count();
    }

    public float getNewsTimerCoinRate() {
        checkConfig();
        return config.getData().getNews_feed().getNews_timer().getCoin_rate();
    }

    public int getNewsTimerTextTime() {
        checkConfig();
        return config.getData().getNews_feed().getNews_timer().getText_time();
    }

    public int getNewsTimerMaxCoin() {
        checkConfig();
        return config.getData().getNews_feed().getNews_timer().getCoin().getMaxCoin();
    }

    public int getNewsTimerMinCoin() {
        checkConfig();
        return config.getData().getNews_feed().getNews_timer().getCoin().getMinCoin();
    }

    public int getNewsTimerRewardLevel() {
        checkConfig();
        return config.getData().getNews_feed().getNews_timer().getReward_value_level();
    }

    /**
     * Read from the bundled local config rather than the server bean, so it works before any
     * config is loaded; an empty string is passed as the default.
     */
    public String getPrivacyUrl() {
        return LocalConfig.getLocalDefault(
                LocalConfig.TITLE_APPLICATION, LocalConfig.ITEM_RULES, "PrivacyUrl");
    }

    public float getPropCoinProbability() {
        checkConfig();
        return config.getData().getProp_rules().getCoin_probability();
    }

    /**
     * Config stores seconds; for example an interval_time of 30 yields 30000 ms. This is int
     * arithmetic, so values above about 2147483 seconds overflow.
     */
    public int getPropIntervalMillis() {
        checkConfig();
        return config.getData().getProp_rules().getInterval_time() * 1000;
    }

    public int getPropMaxCoin() {
        checkConfig();
        return config.getData().getProp_rules().getMax_coin();
    }

    public int getPropMinCoin() {
        checkConfig();
        return config.getData().getProp_rules().getMin_coin();
    }

    public int getPropSameTimeLimit() {
        checkConfig();
        return config.getData().getProp_rules().getNum_of_same_time();
    }

    /**
     * Fixed at ten minutes, 600000 ms, independent of any loaded config.
     */
    public long getDefaultTimeoutMillis() {
        return TimeUnit.MINUTES.toMillis(10);
    }

    public int getBoxRewardLevel() {
        checkConfig();
        return config.getData().getBox_rules().getReward_value_level();
    }

    public String getUserCancelUrl() {
        return LocalConfig.getLocalDefault(
                LocalConfig.TITLE_APPLICATION, LocalConfig.ITEM_RULES, "UserCancel");
    }

    public String getUserTermsUrl() {
        return LocalConfig.getLocalDefault(
                LocalConfig.TITLE_APPLICATION, LocalConfig.ITEM_RULES, "UserTermsUrl");
    }

    public boolean isBannerAdShow() {
        checkConfig();
        return config.getData().isBanner_ad_show();
    }

    public boolean hasConfig() {
        return config != null;
    }

    public boolean isBoxTimeSwitch() {
        checkConfig();
        return config.getData().getBox_rules().isTime_switch();
    }

    public boolean isBannerRefreshSwitch() {
        checkConfig();
        return config.getData().isBanner_refresh_switch();
    }

    public boolean isNewBannerSwitch() {
        checkConfig();
        return config.getData().isNew_banner_switch();
    }

    /**
     * The remote value is in minutes; for example 5 minutes becomes 300 seconds, and a price of
     * 2.0 then yields 600.0.
     */
    private double scaleSpeedRewardTime(double price) {
        long scSpeedRewardTime = TimeUnit.MINUTES.toSeconds(RemoteConfig.getInt(5,
                "Application",
                "ScoreValueTest",
                getSdkVersionKey(),
                "FreePigValue",
                "SpeedRewardTime"));
        return scSpeedRewardTime * price;
    }

    /**
     * Grades at or below the boundary scale the given price by the speed-reward time; grades above
     * it ignore price and use the free-pig value. With a boundary of 20, grade 20 returns
     * scaleSpeedRewardTime(price) while grade 21 returns getFreePigValue(21).
     */
    public double getGradeValue(int currentGrade, double price) {
        int boundaryGrade = RemoteConfig.getInt(20, "Application",
                "ScoreValueTest",
                getSdkVersionKey(),
                "FreePigValue",
                "BoundaryGrade");
        if (currentGrade <= boundaryGrade) {
            return scaleSpeedRewardTime(price);
        } else {
            return getFreePigValue(currentGrade);
        }
    }

    /**
     * Type 2 selects the ad way time; every other type falls through to the coin way time.
     */
    public int getAccelerateTime(int type) {
        checkConfig();
        if (type == 2) {
            return config.getData().getAccelerate().getAd_way_time();
        }
        return config.getData().getAccelerate().getCoin_way().getTime();
    }

    public int getAccelerateCoinPrice(int type) {
        // The ad way costs nothing, so type 2 returns 0 before checkConfig and needs no config at
        // all.
        if (type == 2) {
            return 0;
        }
        checkConfig();
        return config.getData().getAccelerate().getCoin_way().getPrice();
    }

    /**
     * Both helpers go through String.valueOf so that Number and String values parse alike. A null
     * becomes "null" and throws NumberFormatException, and toInt also throws on text with a
     * fraction such as "3.0".
     */
    private double toDouble(Object value) {
        return Double.valueOf(String.valueOf(value));
    }

    private int toInt(Object value) {
        return Integer.valueOf(String.valueOf(value));
    }

    /**
     * Picks the first tier in the current page's tier list whose coin range contains totalCoin. If
     * the user's bonus-rate-to-coin ratio is below that tier's threshold, it fetches the tier's
     * config and may log the event. Only the first matching tier is ever considered, since the
     * loop breaks after it whether or not the threshold test passes.
     */
    public void adjustConfigLevel(int totalCoin, float currentBonusRate) {
        String configTitle = MainPageConfig.getConfigTitle();
        // Without a page title there is no tier list path to look up, so nothing changes.
        if (TextUtils.isEmpty(configTitle)) {
            return;
        }
        List<Map<String, Object>> configLevelList = RemoteConfig.getList("Application",
                "DivideUserFunction",
                configTitle);
        if (configLevelList == null || configLevelList.size() == 0) {
            Logger.info("configLevelList is empty !!!");
            return;
        }

        double initCoinValue = RemoteConfig.getDouble("Application",
                "InitCoinValue");
        double cpmSum = (double) currentBonusRate;
        // Coins above the initial value, in units of ten thousand. Example: totalCoin 50000 and
        // InitCoinValue 10000 give 4.0, and a bonus rate of 2.0 then gives an exponent of 0.5.
        // When totalCoin equals the initial value the division yields Infinity or NaN, neither is
        // below a threshold, and so no fetch follows.
        double nDomain = ((double) totalCoin - initCoinValue) / 10000.0;
        double min = nDomain;
        double exponent = cpmSum / min;

        for (int i = 0; i < configLevelList.size(); i++) {
            Map<String, Object> configLevelItem = configLevelList.get(i);
            int l = toInt(configLevelItem.get("min"));
            int r = toInt(configLevelItem.get("max"));
            // A tier covers min inclusive to max exclusive, and a negative max means no upper
            // bound. With min 0 and max 100000, totalCoin 99999 matches while 100000 is skipped.
            if (totalCoin < l || (totalCoin >= r && r >= 0)) {
                continue;
            }
            String totalCoinRange = l + "-" + (r);
            double threshold = toDouble(configLevelItem.get("threshold"));
            if (exponent < threshold) {
                int newConfigId = toInt(configLevelItem.get("config"));
                // Passing false allows the callback one delayed retry if this fetch fails.
                fetchConfig(newConfigId, false);
                int lastLogBorder = LogBorderStore.getLogBorder();
                // Logs only when the tier's right border is past the last logged one or unbounded.
                // Example: stored 0 with r 50000 logs and stores 50000; r 50000 again is silent; r
                // -1 logs and stores -1, after which the non-negative check blocks all later logs.
                if (lastLogBorder >= 0 && (r > lastLogBorder || r < 0)) {
                    LogBorderStore.setLogBorder(r);
                    AnalyticsLogger.logEventWithPairs("Low_Value_Distribution", true, "Type", l + "-" + r);
                }
            }
            break;
        }
    }

    /**
     * Persists the right border of the last logged tier, defaulting to 0 when never written.
     */
    static class LogBorderStore {
        static int getLogBorder() {
            return readLogBorder();
        }

        static void setLogBorder(int border) {
            writeLogBorder(border);
        }

        private static int readLogBorder() {
            return PreferenceManager.getInstance().getInt("pref_last_log_right_border", 0);
        }

        private static void writeLogBorder(int border) {
            PreferenceManager.getInstance().putInt("pref_last_log_right_border", border);
        }
    }

    /**
     * 获取每日领取次数
     */
    public int getFreePigDailyTimes() {
        PreferenceManager sharedPref = PreferenceManager.of("free_pig_value.file");
        long lastTimeMillis = sharedPref.getLong("pref_get_free_pig_value_last_time_millis", 0);
        long nowMillis = System.currentTimeMillis();
        // The stored count applies only to the current calendar day. A zero timestamp (never
        // claimed) or a timestamp from another day yields 0, so the count resets daily without
        // clearing the preference.
        return lastTimeMillis != 0 && DateUtils.isSameDay(nowMillis, lastTimeMillis) ?
                sharedPref.getInt("pref_get_free_pig_value_daily_times", 0) : 0;
    }

    /**
     * 保存每日领取次数
     */
    public void saveFreePigDaily() {
        // Reading through getFreePigDailyTimes makes a first claim on a new day store 1 rather
        // than continuing yesterday's count; for example, 3 claims yesterday and then one today
        // stores 1.
        int times = getFreePigDailyTimes();
        PreferenceManager sharedPref = PreferenceManager.of("free_pig_value.file");
        sharedPref.putInt("pref_get_free_pig_value_daily_times", ++times);
        // This timestamp is what makes the next read treat the stored count as today's.
        sharedPref.putLong("pref_get_free_pig_value_last_time_millis", System.currentTimeMillis());
    }

    /**
     * 根据等级获取每日领取金额
     */
    private double getFreePigValue(int currentGrade) {
        int differGrade = RemoteConfig.getInt(4, "Application",
                "ScoreValueTest",
                getSdkVersionKey(),
                "FreePigValue",
                "DifferGrade");
        // Shifts the grade down by DifferGrade, clamped to the minimum grade. With a DifferGrade
        // of 4, grade 6 becomes 2, and grade 3 (which gives -1) becomes 1.
        currentGrade -= differGrade;
        if (currentGrade <= 0) {
            currentGrade = ConfigManager.getInstance().getMinGrade();
        }
        int freeTimes = getFreePigDailyTimes();
        float coefficient = 1.0f;
        // The list is iterated without a null check, so the remote Boundary entry must exist.
        List<Map<String, Object>> boundaryList = RemoteConfig.getList("Application",
                "ScoreValueTest",
                getSdkVersionKey(),
                "FreePigValue",
                "Boundary");
        // Takes the coefficient of the first boundary whose Min to Max range, both inclusive,
        // contains today's claim count. A negative Max means no upper limit, and with no match the
        // coefficient stays 1.0. Example: a count of 3 against {Min 0, Max 2} then {Min 3, Max -1}
        // takes the second entry.
        for (Map<String, Object> boundary : boundaryList) {
            Object min = boundary.get("Min");
            // Max must be an Integer and Min must cast to int; other number types throw
            // ClassCastException.
            Integer max = (Integer) boundary.get("Max");
            if ((max < 0 && freeTimes >= (int) min) ||
                    (freeTimes >= (int) min && freeTimes <= max)) {
                // Parsed via text, so a numeric coefficient and a string coefficient both work.
                coefficient = Float.parseFloat(String.valueOf(boundary.get("Coefficient")));
                break;
            }
        }
        // Example: a coin price of 1000 with a coefficient of 0.5 returns 500.0. The price comes
        // from getDogLevelInfo, so a store override in gradePrices takes precedence.
        double coinPrice = getDogLevelInfo(currentGrade).getCoinPrice();
        return coinPrice * coefficient;
    }

    /**
     * noNeedToRetry true marks a last attempt whose failure schedules nothing further.
     */
    private void fetchConfig(int configId, boolean noNeedToRetry) {
        ApiService.getInstance().fetchConfig(new ConfigRefreshCallback(this, noNeedToRetry, configId), configId);
    }

    /**
     * Carries the retry flag and config id so that a failed fetch can be repeated with the same
     * id.
     */
    private static class ConfigRefreshCallback implements Callback<ConfigBean> {

        private final ConfigManager configManager;
        private final boolean noNeedToRetry;
        private final int configId;

        public ConfigRefreshCallback(ConfigManager configManager, boolean noNeedToRetry, int configId) {
            this.configManager = configManager;
            this.noNeedToRetry = noNeedToRetry;
            this.configId = configId;
        }

        @Override
        public void onSuccess(ConfigBean data) {
            // A response with a nonzero code is handed to onFailure, so it also takes the retry
            // path.
            if (data.getCode() != 0) {
                onFailure(data.getMessage());
                return;
            }
            // setConfig also writes the backup, so the fetched config remains available to
            // checkConfig later.
            ConfigManager.getInstance().setConfig(data);
        }

        @Override
        public void onFailure(String error) {
            Logger.error("There has not been a successful refresh about ad revenue ");
            RevenueReporter.enablePendingReport();
            // The retry runs 3000 ms later and passes noNeedToRetry true, so one trigger makes at
            // most two requests.
            if (!noNeedToRetry) {
                ThreadUtils.runDelayed(new ConfigRetryRunnable(this), 3000);
            }
        }

        /**
         * Runs the delayed second attempt for the same config id.
         */
        private static class ConfigRetryRunnable implements Runnable {

            private final ConfigRefreshCallback callback;

            public ConfigRetryRunnable(ConfigRefreshCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.configManager.fetchConfig(callback.configId, true);
            }
        }
    }

    /**
     * A null data clears the live config but leaves the backup untouched, since saveBackupConfig
     * ignores null; the next checkConfig then restores the previous backup.
     */
    public void setConfig(ConfigBean data) {
        config = data;
        ConfigBackup.saveBackupConfig(data);
    }

    /**
     * Replaces all counters with the server's remaining counts and only then runs the callback. A
     * nonzero code, a null data or a failure leaves the counters as they were, and the callback is
     * not run.
     */
    public void refreshLimitTimes(Runnable callback) {
        ApiService.getInstance().fetchLimitTimes(new Callback<LimitTimesBean>() {
            @Override
            public void onSuccess(LimitTimesBean bean) {
                if (bean.getCode() != 0) {
                    return;
                }

                LimitTimesBean.DataBean data = bean.getData();
                if (null == data) {
                    Logger.info("LimitTimes: code == 0, but data == null; token = "
                            + ApiService.getInstance().getUserToken());
                    return;
                }
                // The counters object is created on the first success and reused afterwards.
                if (getLimitTimes() == null) {
                    setLimitTimes(new LimitTimes());
                }
                getLimitTimes().setBoxTimes(data.getLast_box_times());
                getLimitTimes().setCoinBuyTimes(data.getLast_coin_buy_times());
                getLimitTimes().setPropTimes(data.getLast_prop_times());
                getLimitTimes().setFreeUpdateTimes(data.getLast_free_update_times());
                getLimitTimes().setNewsListTimes(data.getLast_news_list_times());
                getLimitTimes().setNewsTimerTimes(data.getLast_news_timer_times());

                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    public float getBoxCoinProbability() {
        checkConfig();
        return config.getData().getBox_rules().getCoin_probability();
    }

    public int getBoxMaxCoin() {
        checkConfig();
        return config.getData().getBox_rules().getMax_coin();
    }

    public int getBoxMinCoin() {
        checkConfig();
        return config.getData().getBox_rules().getMin_coin();
    }

    public int getBoxIntervalMillis() {
        checkConfig();
        return config.getData().getBox_rules().getTime_interval() * 1000;
    }

    public int getAdClickTimes() {
        checkConfig();
        return config.getData().getAd_config().getAd_click_times();
    }

    public int getBannerRefreshInterval() {
        checkConfig();
        return config.getData().getBanner_refresh_interval();
    }

    public int getConfigId() {
        checkConfig();
        return config.getData().getConfig_id();
    }

    public String getInviteShareMsg() {
        checkConfig();
        return config.getData().getInvite_share_msg();
    }

    /**
     * Local decrement after a use, floored at 0: 1 becomes 0 and 0 stays 0. Before the first
     * refresh there is nothing to decrement. The other decrement methods below follow the same
     * rule.
     */
    public void decrementBoxTimes() {
        if (null == limitTimes) {
            return;
        }
        int times = limitTimes.getBoxTimesValue() - 1;
        if (times < 0) {
            times = 0;
        }
        limitTimes.setBoxTimes(times);
    }

    public void decrementCoinBuyTimes() {
        if (null == limitTimes) {
            return;
        }
        int times = limitTimes.getCoinBuyTimesValue() - 1;
        if (times < 0) {
            times = 0;
        }
        limitTimes.setCoinBuyTimes(times);
    }

    public void decrementNewsListTimes() {
        if (null == limitTimes) {
            return;
        }
        int times = limitTimes.getNewsListTimesValue() - 1;
        if (times < 0) {
            times = 0;
        }
        limitTimes.setNewsListTimes(times);
    }

    public void decrementNewsTimerTimes() {
        if (null == limitTimes) {
            return;
        }
        int times = limitTimes.getNewsTimerTimesValue() - 1;
        if (times < 0) {
            times = 0;
        }
        limitTimes.setNewsTimerTimes(times);
    }

    public void decrementPropTimes() {
        if (null == limitTimes) {
            return;
        }
        int times = limitTimes.getPropTimesValue() - 1;
        if (times < 0) {
            times = 0;
        }
        limitTimes.setPropTimes(times);
    }

    /**
     * Example: a cash_ratio of 10000 gives 0.0001, and a ratio of 0 gives Infinity under float
     * division.
     */
    public float getCashRatioInverse() {
        checkConfig();
        return 1.0f / config.getData().getCash_ratio();
    }

    /**
     * Returns 0 both before the first refresh and when the uses are exhausted, so callers cannot
     * tell those cases apart.
     */
    public int getBoxTimes() {
        if (null == limitTimes) {
            return 0;
        }
        return limitTimes.getBoxTimesValue();
    }

    public int getCoinBuyTimes() {
        if (null == limitTimes) {
            return 0;
        }
        return limitTimes.getCoinBuyTimesValue();
    }

    public int getNewsListTimes() {
        if (null == limitTimes) {
            return 0;
        }
        return limitTimes.getNewsListTimesValue();
    }

    public int getNewsTimerTimes() {
        if (null == limitTimes) {
            return 0;
        }
        return limitTimes.getNewsTimerTimesValue();
    }

    public List<Integer> getLotteryAdVideoTimes() {
        checkConfig();
        return config.getData().getLottery_rules().getNeed_to_watch_ad_video_times();
    }

    /**
     * Fixed at 10; no config is read.
     */
    public int getDefaultLimit() {
        return 10;
    }

    public int getPropTimes() {
        if (null == limitTimes) {
            return 0;
        }
        return limitTimes.getPropTimesValue();
    }

    /**
     * Loads the backup only while no config is held. If the backup read yields null, config stays
     * null, the load and log repeat on every call, and the caller's chained getData throws
     * NullPointerException.
     */
    private void checkConfig() {
        if (null == config) {
            config = ConfigBackup.loadBackupConfig();
            Logger.info("ConfigManager#checkConfig: use back up config data!!!");
        }
    }

    public void putGradePrice(int grade, double price) {
        gradePrices.put(grade, price);
    }

    /**
     * A null or empty list keeps the current prices. Otherwise all prices are replaced, so grades
     * missing from the new list fall back to init_dog_price. For a duplicate grade, the later
     * entry wins.
     */
    public void updateStorePrices(List<PigStatusBean.DataBean.StoreInfoListBean> pigVos) {
        if (null == pigVos || pigVos.isEmpty()) {
            return;
        }
        gradePrices.clear();
        for (PigStatusBean.DataBean.StoreInfoListBean vo : pigVos) {
            putGradePrice(vo.getGrade(), vo.getPrice());
        }
    }

    public boolean isNewsTimerSwitch() {
        checkConfig();
        return config.getData().getNews_feed().getNews_timer().isTimer_switch();
    }

    private LimitTimes getLimitTimes() {
        return limitTimes;
    }

    private void setLimitTimes(LimitTimes limitTimes) {
        this.limitTimes = limitTimes;
    }

    public DogLevelInfo getDogLevelInfo(int grade) {
        checkConfig();
        // A fresh object is built on each call, so callers cannot change cached state through it.
        DogLevelInfo result = new DogLevelInfo();
        result.setGrade(grade);
        // Linear scan for the first level matching grade; an unmatched grade reaches the exception
        // below.
        for (ConfigBean.DataBean.DogLevelListBean gradeBean : config.getData().getDog_level_list()) {
            if (gradeBean.getLevel() == grade) {
                result.setName(gradeBean.getName());
                // The drawable id from getDogIconRes is what getDogCount returns. That call throws
                // for grades outside 1 to 50, even when the config lists them.
                result.setDogCount(getDogIconRes(grade));
                // coin_price goes in through setLevelCount, so getLevelCount returns it, as
                // computeGradeReward relies on.
                result.setLevelCount(gradeBean.getCoin_price());
                result.setInitDogPrice(gradeBean.getInit_dog_price());
                result.setIncreaseRatio(gradeBean.getIncrease_ratio());
                result.setRecyclePrice(gradeBean.getRecycle_price());
                result.setGenerateSpeed(gradeBean.getGenerate_speed());
                // The cast drops any fraction; for example, 12.9 becomes 12.
                result.setRewardCoinValue((int) gradeBean.getReward_coin_value());
                Double price = gradePrices.get(grade);
                if (price == null) {
                    price = gradeBean.getInit_dog_price();
                }
                result.setCoinPrice(price);
                return result;
            }
        }
        throw new IllegalStateException("The grade of " + grade + " is illegal!!!");
    }

    // Drawable resource id shown for each grade
    private int getDogIconRes(int currentGrade) {
        int resId;

        switch (currentGrade) {
            case 1:
                resId = R.drawable.pig_grade_1;
                break;
            case 2:
                resId = R.drawable.pig_grade_2;
                break;
            case 3:
                resId = R.drawable.pig_grade_3;
                break;
            case 4:
                resId = R.drawable.pig_grade_4;
                break;
            case 5:
                resId = R.drawable.pig_grade_5;
                break;
            case 6:
                resId = R.drawable.pig_grade_6;
                break;
            case 7:
                resId = R.drawable.pig_grade_7;
                break;
            case 8:
                resId = R.drawable.pig_grade_8;
                break;
            case 9:
                resId = R.drawable.pig_grade_9;
                break;
            case 10:
                resId = R.drawable.pig_grade_10;
                break;
            case 11:
                resId = R.drawable.pig_grade_11;
                break;
            case 12:
                resId = R.drawable.pig_grade_12;
                break;
            case 13:
                resId = R.drawable.pig_grade_13;
                break;
            case 14:
                resId = R.drawable.pig_grade_14;
                break;
            case 15:
                resId = R.drawable.pig_grade_15;
                break;
            case 16:
                resId = R.drawable.pig_grade_16;
                break;
            case 17:
                resId = R.drawable.pig_grade_17;
                break;
            case 18:
                resId = R.drawable.pig_grade_18;
                break;
            case 19:
                resId = R.drawable.pig_grade_19;
                break;
            case 20:
                resId = R.drawable.pig_grade_20;
                break;
            case 21:
                resId = R.drawable.pig_grade_21;
                break;
            case 22:
                resId = R.drawable.pig_grade_22;
                break;
            case 23:
                resId = R.drawable.pig_grade_23;
                break;
            case 24:
                resId = R.drawable.pig_grade_24;
                break;
            case 25:
                resId = R.drawable.pig_grade_25;
                break;
            case 26:
                resId = R.drawable.pig_grade_26;
                break;
            case 27:
                resId = R.drawable.pig_grade_27;
                break;
            case 28:
                resId = R.drawable.pig_grade_28;
                break;
            case 29:
                resId = R.drawable.pig_grade_29;
                break;
            case 30:
                resId = R.drawable.pig_grade_30;
                break;
            case 31:
                resId = R.drawable.pig_grade_31;
                break;
            case 32:
                resId = R.drawable.pig_grade_32;
                break;
            case 33:
                resId = R.drawable.pig_grade_33;
                break;
            case 34:
                resId = R.drawable.pig_grade_34;
                break;
            case 35:
                resId = R.drawable.pig_grade_35;
                break;
            case 36:
                resId = R.drawable.pig_grade_36;
                break;
            case 37:
                resId = R.drawable.pig_grade_37;
                break;
            case 38:
                resId = R.drawable.pig_grade_38;
                break;
            case 39:
                resId = R.drawable.pig_grade_39;
                break;
            case 40:
                resId = R.drawable.pig_grade_40;
                break;
            case 41:
                resId = R.drawable.pig_grade_41;
                break;
            case 42:
                resId = R.drawable.pig_grade_42;
                break;
            case 43:
                resId = R.drawable.pig_grade_43;
                break;
            case 44:
                resId = R.drawable.pig_grade_44;
                break;
            case 45:
                resId = R.drawable.pig_grade_45;
                break;
            case 46:
                resId = R.drawable.pig_grade_46;
                break;
            case 47:
                resId = R.drawable.pig_grade_47;
                break;
            case 48:
                resId = R.drawable.pig_grade_48;
                break;
            case 49:
                resId = R.drawable.pig_grade_49;
                break;
            case 50:
                resId = R.drawable.pig_grade_50;
                break;
            // The accepted range of 1 to 50 matches getMinGrade and getMaxGradeLimit.
            default:
                throw new IllegalStateException("The grade of " + currentGrade + " is illegal!!!");
        }
        return resId;
    }

    // Type 1 for the grades close to the max grade, type 2 for the rest
    public Pair<Integer, Double> computeGradeReward(int currentGrade, int maxGrade) {
        int type = 1;
        double mergeAmount;
        // Example with maxGrade 10: specialGrade is 7. Grade 7 gets half of grade 8's level count
        // by int division (15 gives 7), grades 8 to 10 get their own level count, and grades up to
        // 6 get their coin price with type 2. With maxGrade 4 or less, every grade takes the coin
        // price path. Since specialGrade + 1 never exceeds maxGrade, the lookup of the next grade
        // stays within the levels up to maxGrade.
        int critical = 4;
        if (maxGrade > critical) {
            int specialGrade = maxGrade - critical + 1;
            if (currentGrade >= specialGrade) {
                if (currentGrade == specialGrade) {
                    mergeAmount = ConfigManager.getInstance().getDogLevelInfo(currentGrade + 1).getLevelCount() / 2;
                } else {
                    mergeAmount = ConfigManager.getInstance().getDogLevelInfo(currentGrade).getLevelCount();
                }
            } else {
                mergeAmount = ConfigManager.getInstance().getDogLevelInfo(currentGrade).getCoinPrice();
                type = 2;
            }
        } else {
            mergeAmount = ConfigManager.getInstance().getDogLevelInfo(currentGrade).getCoinPrice();
            type = 2;
        }
        return new Pair<>(type, mergeAmount);
    }

    /**
     * Lowest grade; getFreePigValue clamps to it.
     */
    public int getMinGrade() {
        return 1;
    }

    public int getMaxGradeLimit() {
        return 50;
    }

    public boolean isRewardAlertCountDown() {
        checkConfig();
        return config.getData().isReward_alert_count_down_enable();
    }

    public int getLotteryDoubleLimit() {
        checkConfig();
        return config.getData().getCoin_double_limits().getLottery();
    }

    public int getTaskDoubleLimit() {
        checkConfig();
        return config.getData().getCoin_double_limits().getTask();
    }

    public int getTreasureDoubleLimit() {
        checkConfig();
        return config.getData().getCoin_double_limits().getTreasure_search();
    }

    /**
     * Unlike updateStorePrices, this empties the table unconditionally, so every grade falls back
     * to init_dog_price until new prices arrive.
     */
    public void clearGradePrices() {
        if (null != gradePrices) {
            gradePrices.clear();
        }
    }
}

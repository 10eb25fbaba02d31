/*
 * Keeps the pig farm's client-side state in one process-wide instance reached through getInstance.
 * It combines an LRU cache of decoded drawables, an in-memory map from task action to server task
 * id, and values persisted through the default PreferenceManager: pig and store lists as JSON, the
 * total pig value, the quick-buy grade, the privacy flag and the last report status code. Level
 * picking compares one pig at the top of a remote-configured window below the grade with 2^k pigs
 * of each lower level. setUnfinishedTasks fills the action map, requestDailyTask reads and prunes
 * it, and resetFarm clears it.
 */
package app.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseIntArray;

import app.api.ApiService;
import app.api.model.Callback;
import app.common.util.BitmapUtils;
import app.common.util.PreferenceManager;
import app.config2.ConfigManager;
import app.config2.DogLevelInfo;
import app.farm.PageTracker;
import app.stats.AnalyticsLogger;
import app.tracking.Analytics;

import com.beltavik.richman.cn.common.http.api.bean.PigStatusBean;
import com.beltavik.richman.cn.common.http.api.bean.TaskProcessBean;
import com.beltavik.richman.cn.farm.OfflineEarningDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ihs.app.framework.HSApplication;

import app.remoteconfig.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class PigFarmState {

    /**
     * Stored and returned by reference as given; null until setLevelList runs.
     */
    public ArrayList<Integer> levelList;
    /**
     * Maps a task action to its server task id. SparseIntArray yields 0 for an absent key, so an
     * id of 0 is treated as no task.
     */
    public SparseIntArray actionTaskIds = new SparseIntArray();
    /**
     * Keyed by drawable resource id and sized in bytes, not entries.
     */
    public LruCache<Integer, Bitmap> bitmapCache;
    /**
     * Held in memory only, so it starts false in each process.
     */
    public boolean ready;
    public PreferenceManager prefs;

    public PigFarmState() {
        prefs = PreferenceManager.getDefault();

        initBitmapCache();
    }

    public static PigFarmState getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom: INSTANCE is built when get() first loads this class, and JVM class
     * initialization makes that happen once even under concurrent calls.
     */
    public static class InstanceHolder {
        public static final PigFarmState INSTANCE = new PigFarmState();
        public static PigFarmState get() {
            return INSTANCE;
        }
    }

    /**
     * The budget is a sixtieth of the maximum heap in bytes, matched by sizeOf counting row bytes
     * times height; a 256 MiB heap gives about 4.47 million bytes.
     */
    public final void initBitmapCache() {
        int maxMemory = ((int) Runtime.getRuntime().maxMemory());
        int cacheSize = maxMemory / 60;
        bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(Integer key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public int getBestPigLevel(int grade) {
        return computeBestLevel(grade);
    }

    /**
     * Searches levels lo to hi. Both bounds are offsets below grade taken from the remote BestPig
     * Max and Min entries, each raised to at least minGrade. The search starts from one pig at hi.
     * Each lower level i costs its price times 1 + r + ... + r^(n-1), where r is its increase
     * ratio and n = 2^(hi-i), and the cheapest wins. With hi = 16, level 15 priced 100 with r =
     * 1.1 costs 210, beating a level-16 price of 250.
     */
    public final int computeBestLevel(int grade) {
        int minGrade = ConfigManager.getInstance().getMinGrade();
        int lo = grade - RemoteConfig.getInt(7, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "BestPig", "Max");
        if (lo < minGrade) {
            lo = minGrade;
        }

        int hi = grade - RemoteConfig.getInt(4, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "BestPig", "Min");
        if (hi < minGrade) {
            hi = minGrade;
        }
        // An empty window happens when both bounds clamp to minGrade, or when the Max offset does
        // not exceed the Min offset.
        if (hi <= lo) {
            return minGrade;
        }

        DogLevelInfo info = ConfigManager.getInstance().getDogLevelInfo(hi);

        double bestPrice = info.getCoinPrice();
        int bestLevel = hi;
        for (int i = lo; i < hi; i++) {
            info = ConfigManager.getInstance().getDogLevelInfo(i);
            // Cost of buying 2^(hi - i) pigs of level i, the price growing by the increase ratio each time
            double progresses = Math.pow(2, hi - i);
            double localPrice = 0.0;
            int index = 0;
            // The inner sum runs 2^(hi-i) times, so the work doubles with each extra level of
            // window width.
            while (index < progresses) {
                localPrice += Math.pow(info.getIncreaseRatio(), index);
                index++;
            }
            localPrice *= info.getCoinPrice();

            // Strict comparison keeps the higher level on a tie.
            if (localPrice < bestPrice) {
                bestPrice = localPrice;
                bestLevel = i;
            }
        }
        return bestLevel;
    }

    /**
     * Both strings must be non-empty or neither is written, so the stored pig and store lists
     * always come from the same save.
     */
    public void savePigStatus(String pigList, String storeList) {
        if (!TextUtils.isEmpty(pigList) && !TextUtils.isEmpty(storeList)) {
            prefs.putString("pref_pig_status_pig_list", pigList);
            prefs.putString("pref_pig_status_store_list", storeList);
        }
    }

    /**
     * Nothing in this class resets the flag once agreePrivacy has set it.
     */
    public boolean isPrivacyAgreed() {
        return prefs.getBoolean("pref_user_is_agree_privacy", false);
    }

    public void agreePrivacy() {
        prefs.putBoolean("pref_user_is_agree_privacy", true);
    }

    /**
     * Stored as text; getTotalPigValue parses it back.
     */
    public void setTotalPigValue(double value) {
        prefs.putString("pref_pig_status_total_pig_value", String.valueOf(value));
    }

    /**
     * Runs the same cheapest-level search as computeBestLevel, but the window offsets come from
     * the QuicklyBuyPig entries and differ for grades at or below its Level threshold. The pick is
     * then lowered until one pig of it costs no more than pigTotalValue. The result is persisted
     * for getQuickBuyGrade.
     */
    public void updateQuickBuyGrade(int grade, double pigTotalValue) {
        int minGrade = ConfigManager.getInstance().getMinGrade();
        int hi, lo;
        if (grade <= RemoteConfig.getInt(12, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "QuicklyBuyPig", "Level")) {
            lo = grade - RemoteConfig.getInt(7, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "QuicklyBuyPig", "LevelBeforeMax");
            hi = grade - RemoteConfig.getInt(4, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "QuicklyBuyPig", "LevelBeforeMin");
        } else {
            lo = grade - RemoteConfig.getInt(9, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "QuicklyBuyPig", "LevelAfterMax");
            hi = grade - RemoteConfig.getInt(4, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "QuicklyBuyPig", "LevelAfterMin");
        }

        if (lo < minGrade) {
            lo = minGrade;
        }
        if (hi < minGrade) {
            hi = minGrade;
        }
        // An empty window stores minGrade and skips the affordability check.
        if (hi <= lo) {
            setQuickBuyGrade(minGrade);
            return;
        }

        DogLevelInfo info = ConfigManager.getInstance().getDogLevelInfo(hi);

        double bestPrice = info.getCoinPrice();
        int bestLevel = hi;
        for (int i = lo; i < hi; i++) {
            info = ConfigManager.getInstance().getDogLevelInfo(i);
            double progresses = Math.pow(2, hi - i);
            double localPrice = 0.0;
            int index = 0;
            while (index < progresses) {
                localPrice += Math.pow(info.getIncreaseRatio(), index);
                index++;
            }
            localPrice *= info.getCoinPrice();

            if (localPrice < bestPrice) {
                bestPrice = localPrice;
                bestLevel = i;
            }
        }

        // Step down until the chosen level is affordable with the total pig value
        while (ConfigManager.getInstance().getDogLevelInfo(bestLevel).getCoinPrice() > pigTotalValue) {
            // Still too expensive at the bottom of the window, so it falls back to the remote
            // NotEnoughPigValueLevel offset below grade. A negative pigTotalValue, such as the -1
            // from getTotalPigValue, makes every non-negative price unaffordable and always ends
            // here.
            if (bestLevel == lo) {
                bestLevel = grade - RemoteConfig.getInt(5, "Application", "ScoreValueTest", ConfigManager.getSdkVersionKey(), "QuicklyBuyPig", "NotEnoughPigValueLevel");
                break;
            }
            // Each step reruns the search with the lowered level as top. bestLevel can drop below
            // the decremented value but never under lo, which guarantees the loop ends.
            bestLevel--;
            int level = bestLevel;

            bestPrice = ConfigManager.getInstance().getDogLevelInfo(level).getCoinPrice();
            for (int i = lo; i < level; i++) {
                info = ConfigManager.getInstance().getDogLevelInfo(i);
                double progresses = Math.pow(2, level - i);
                double localPrice = 0.0;
                int index = 0;
                while (index < progresses) {
                    localPrice += Math.pow(info.getIncreaseRatio(), index);
                    index++;
                }
                localPrice *= info.getCoinPrice();

                if (localPrice < bestPrice) {
                    bestPrice = localPrice;
                    bestLevel = i;
                }
            }
        }

        // Only the fallback branch can produce a level below minGrade, since the window bounds
        // were clamped already.
        if (bestLevel < minGrade) {
            bestLevel = minGrade;
        }
        setQuickBuyGrade(bestLevel);
    }

    public void setReportStatusCode(int code) {
        prefs.putInt("pref_report_pig_status_code", code);
    }

    /**
     * Falls back to minGrade until updateQuickBuyGrade or setQuickBuyGrade stores a value.
     */
    public int getQuickBuyGrade() {
        return prefs.getInt("pref_current_quickly_buy_pig_grade_fix", ConfigManager.getInstance().getMinGrade());
    }

    public void setQuickBuyGrade(int value) {
        prefs.putInt("pref_current_quickly_buy_pig_grade_fix", value);
    }

    public void setLevelList(ArrayList<Integer> levelList) {
        this.levelList = levelList;
    }

    public ArrayList<Integer> getLevelList() {
        return levelList;
    }

    /**
     * True whenever a non-empty user token is stored; resetFarm clears the token.
     */
    public boolean hasTaskProcess() {
        return !TextUtils.isEmpty(ApiService.getInstance().getUserToken());
    }

    /**
     * Null or empty input leaves the current mapping untouched; otherwise the mapping is replaced.
     * A repeated action keeps the id of its last occurrence, since append falls back to put for
     * keys not above the largest one.
     */
    public void setUnfinishedTasks(List<PigStatusBean.DataBean.UnfinishTaskListBean> unfinishedTasks) {
        if (unfinishedTasks == null || unfinishedTasks.isEmpty()) {
            return;
        }
        if (actionTaskIds == null) {
            actionTaskIds = new SparseIntArray();
        } else {
            clearTaskStatus();
        }

        for (PigStatusBean.DataBean.UnfinishTaskListBean task : unfinishedTasks) {
            actionTaskIds.append(task.getAction(), task.getTask_id());
        }
    }

    public final int getTaskStatus(int action) {
        return actionTaskIds.get(action);
    }

    public final boolean isTaskMissing(int action) {
        return actionTaskIds.get(action) == 0;
    }

    /**
     * Removes the entry for that action, if any; keys are unique, so the first hit is the only
     * one.
     */
    public final void removeTaskByAction(int action) {
        if (actionTaskIds == null) {
            return;
        }

        for (int index = 0; index < actionTaskIds.size(); index++) {
            if (actionTaskIds.keyAt(index) == action) {
                actionTaskIds.removeAt(index);
                return;
            }
        }
    }

    public final void clearTaskStatus() {
        if (actionTaskIds != null) {
            actionTaskIds.clear();
        }
    }

    /**
     * Returns null when nothing was saved, and stored text that is not valid JSON for this type
     * makes Gson throw.
     */
    public List<PigStatusBean.DataBean.DogInfoListBean> getPigList() {
        String pigListString = prefs.getString("pref_pig_status_pig_list", "");
        if (TextUtils.isEmpty(pigListString)) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(pigListString, new TypeToken<List<PigStatusBean.DataBean.DogInfoListBean>>() {
        }.getType());
    }

    public List<PigStatusBean.DataBean.StoreInfoListBean> getStoreList() {
        String storeListString = prefs.getString("pref_pig_status_store_list", "");
        if (TextUtils.isEmpty(storeListString)) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(storeListString, new TypeToken<List<PigStatusBean.DataBean.StoreInfoListBean>>() {
        }.getType());
    }

    /**
     * Returns -1 when no value was stored, the text does not parse or the value is negative; 0 is
     * a valid total.
     */
    public double getTotalPigValue() {
        String pigValueString = prefs.getString("pref_pig_status_total_pig_value", "-1");
        try {
            double value = Double.parseDouble(pigValueString);
            if (value >= 0) {
                return value;
            }
        } catch (Exception ignore) {
        }
        return -1;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A code of 0, or no code ever stored, counts as OK.
     */
    public boolean isReportStatusOk() {
        return prefs.getInt("pref_report_pig_status_code", 0) == 0;
    }

    /**
     * Does nothing when the action has no task id. Otherwise it reports progress on that task id,
     * and the callback updates the action map and logs completion.
     */
    public void requestDailyTask(final int action) {
        if (isTaskMissing(action)) {
            return;
        }

        final int taskProcessId = getTaskStatus(action);
        ApiService.getInstance().addTaskProgress(taskProcessId, new Callback<TaskProcessBean>() {
            @Override
            public void onSuccess(TaskProcessBean result) {
                // A non-zero reply code goes to onFailure, which ignores it and leaves the task
                // mapped for the next call.
                if (result.getCode() != 0) {
                    onFailure(result.getMessage());
                    return;
                }

                int status = result.getData().getStatus();
                // Any status other than 1 drops the action, so later calls for it send no request.
                if (status != 1) {
                    removeTaskByAction(action);
                }

                // Status 2 counts as done and is logged, except for action 7 while merge-100 is
                // enabled, which is only removed.
                if (status == 2) {
                    if (action == 7
                            && ConfigManager.isMerge100Enabled()) {
                    } else {
                        PageTracker.onDailyTaskDone();

                        String taskProcessIdStr = String.valueOf(taskProcessId);
                        AnalyticsLogger.logEventWithPairs("Task_DailyTask_Done", true, "task", taskProcessIdStr);
                        Analytics.logValueEvent("Task_DailyTask_Done", "task_number", taskProcessId);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    /**
     * Clears the user token, the pending offline-earning record, the task map and the grade
     * prices. The saved pig and store lists and the privacy flag stay in preferences.
     */
    public void resetFarm() {
        ApiService.getInstance().saveUserToken("");
        OfflineEarningDialogFragment.OfflineDialogScheduler.setPendingRecord(false);
        clearTaskStatus();
        ConfigManager.getInstance().clearGradePrices();
    }

    public Bitmap getBitmap(int bitmapId) {
        return getCachedBitmap(bitmapId, 0, 0);
    }

    /**
     * The cache key is the id alone, so a bitmap first cached with some corner radius and border
     * is returned for every later call with that id, whatever the arguments. Rounding applies only
     * when both values are positive.
     */
    public Bitmap getCachedBitmap(int id, int roundedCornerRadius, int borderSizePx) {
        Bitmap bitmap = bitmapCache.get(id);

        if (bitmap == null) {
            bitmap = BitmapUtils.decodeResource(HSApplication.f().getResources(), id);
            if (roundedCornerRadius > 0 && borderSizePx > 0) {
                bitmap = BitmapUtils.roundCorners(bitmap, roundedCornerRadius, borderSizePx);
            }

            bitmapCache.put(id, bitmap);

            String message = "BitmapSize = " + bitmap.getRowBytes() * bitmap.getHeight();
        }

        return bitmap;
    }

}

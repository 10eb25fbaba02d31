// Stand-in for the game server's per-user records (the real server can't be had): what one player
// has, kept in memory. Record classes use the JSON key names the app reads.
package gameserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserState {

    public static class Dog {
        public int type = 1, grade, coordinate;
        public double speed;
        public int reward_type;
        public double reward_value;
    }

    public static class Task {
        public int id;
        public String name;
        public int reward_type = 1;
        public double reward_value;
        public int status = 1, finished_times, action_id, require_times;
    }

    public static class Work {
        public int id;
        public String name;
        public int need_work_time, last_time, status, remain_times, reward_type = 1, reward_value;
        public transient int unlockLevel;
        public transient long startedAt;
    }

    public static class Surprise {
        public String surprise_id;
        public int reward_type = 1, reward_value;
    }

    public static class Entry {
        public String name;
        public long date;
        public int value;
    }

    public static class Withdraw {
        public double cash_num;
        public long withdraw_time;
        public int withdraw_status;
    }

    /** A reward handed out, kept under its event id so it can be doubled once. */
    public static class Grant {
        public String name;
        public int type;
        public double value;
        public boolean doubled;
    }

    /** Times each limited action may be done per day; reset each new day. */
    public static final Map<String, Integer> DAILY = Map.ofEntries(Map.entry("wheel", 10), Map.entry("accelerate", 5),
            Map.entry("coin_buy", 20), Map.entry("box", 10), Map.entry("prop", 20), Map.entry("news_list", 10),
            Map.entry("news_timer", 10), Map.entry("free_update", 5), Map.entry("rain", 3),
            Map.entry("red_envelope", 5), Map.entry("period_dogs", 10), Map.entry("work", 3));

    static final Object[][] DAILY_TASKS = {{1, "完成3个每日任务", 3, 600}, {2, "完成2次寻宝", 2, 500},
            {5, "幸运转盘抽奖5次", 5, 500}, {14, "观看5次视频", 5, 800}, {16, "每日签到", 1, 300},
            {20, "翻倍领取奖励3次", 3, 600}, {21, "领取1次游戏任务奖励", 1, 300}, {23, "分享给好友", 1, 500},
            {26, "打开1个惊喜宝箱", 1, 300}, {30, "阅读新闻3篇", 3, 500}};
    static final String[] WORK_NAMES = {"商场", "体育场", "公园", "森林", "海滩"};

    public final String uid, token, inviteCode, deviceId;
    public final long created;
    public String name, headImage = "", wxId = "", appId = "";
    public int coins, totalCoins, highestLevel = 1, configId = 1060;
    public double pigValue = 1000, adRevenue;
    public long lastSeen, accelerateUntil;
    public final List<Dog> dogs = new ArrayList<>();
    public final List<Task> dailyTasks = new ArrayList<>(), gameTasks = new ArrayList<>();
    public int checkInDays;
    public LocalDate lastCheckIn, checkInBegin;
    public String checkInEvent;
    public final Map<String, Integer> daily = new LinkedHashMap<>();
    public final List<Work> works = new ArrayList<>();
    public final List<Surprise> surprises = new ArrayList<>();
    public final List<Entry> wallet = new ArrayList<>();
    public final List<Withdraw> withdraws = new ArrayList<>();
    public final List<Double> oneTimeCashUsed = new ArrayList<>();
    public int todayWithdraws, invitedCount, invitesRewarded;
    public boolean invited, shareRewarded;
    public float bonusProgress;
    public int bonusDogs;
    public final Map<String, Grant> events = new LinkedHashMap<>();
    public JsonObject pushSetting = new JsonObject();
    public final List<String> pushEvents = new ArrayList<>();
    public LocalDate day;

    public UserState(String uid, String token, String inviteCode, String deviceId, long created) {
        this.uid = uid;
        this.token = token;
        this.inviteCode = inviteCode;
        this.deviceId = deviceId;
        this.created = created;
        this.name = "用户" + uid.substring(uid.length() - 4);
        Dog first = new Dog();
        first.grade = 1;
        first.speed = GameRoutes.speed(1);
        dogs.add(first);
        for (int i = 0; i < DAILY_TASKS.length; i++) {
            Task t = new Task();
            t.id = 101 + i;
            t.action_id = (int) DAILY_TASKS[i][0];
            t.name = (String) DAILY_TASKS[i][1];
            t.require_times = (int) DAILY_TASKS[i][2];
            t.reward_value = (int) DAILY_TASKS[i][3];
            dailyTasks.add(t);
        }
        for (int i = 1; i <= 10; i++) { // a game task's require_times is the level to reach
            Task t = new Task();
            t.id = i;
            t.name = "合成" + i * 5 + "级猪";
            t.require_times = i * 5;
            t.reward_value = 1000 * i;
            gameTasks.add(t);
        }
        for (int i = 0; i < WORK_NAMES.length; i++) {
            Work w = new Work();
            w.id = i + 1;
            w.name = WORK_NAMES[i];
            w.need_work_time = new int[]{300, 600, 1200, 1800, 3600}[i];
            w.unlockLevel = i * 5 + 1;
            w.reward_type = i % 2 == 0 ? 1 : 2;
            w.reward_value = w.reward_type == 1 ? 300 * (i + 1) : 2000 * (i + 1);
            works.add(w);
        }
        Surprise s = new Surprise();
        s.surprise_id = "s-" + uid;
        s.reward_value = 200;
        surprises.add(s);
    }

    /** Starts a new day's limits once the date has changed. */
    void roll(LocalDate today) {
        if (today.equals(day)) return;
        day = today;
        daily.clear();
        daily.putAll(DAILY);
        todayWithdraws = 0;
        for (Task t : dailyTasks) {
            t.status = 1;
            t.finished_times = 0;
        }
        for (Work w : works) w.remain_times = DAILY.get("work");
    }

    int left(String key) {
        return daily.getOrDefault(key, 0);
    }

    /** Uses one of today's times for key; false when none is left. */
    boolean use(String key) {
        if (left(key) <= 0) return false;
        daily.put(key, left(key) - 1);
        return true;
    }

    double rate() {
        double sum = 0;
        for (Dog d : dogs) if (d.type == 1) sum += d.speed;
        return sum;
    }

    /** Pays out a reward (1 coins, 2 pig value), notes it in the wallet history and returns its event id. */
    String grant(String eventId, String name, int type, double value, long nowSec) {
        if (type == 1) {
            coins += (int) Math.round(value);
            totalCoins += (int) Math.round(value);
            Entry e = new Entry();
            e.name = name;
            e.date = nowSec;
            e.value = (int) Math.round(value);
            wallet.add(0, e);
        } else if (type == 2) {
            pigValue += value;
        }
        Grant g = new Grant();
        g.name = name;
        g.type = type;
        g.value = value;
        events.put(eventId, g);
        return eventId;
    }
}

// Stand-in for the game server's API and push endpoints (the real server can't be had): each route
// answers from the caller's UserState and changes it as the request implies.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gameserver.GameServer.Reply;
import gameserver.GameServer.Request;
import gameserver.UserState.Task;
import gameserver.UserState.Work;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class GameRoutes {
    static final int CASH_RATIO = 10000, ACCELERATE_PRICE = 200, INVITE_REWARD = 3000, INVITER_REWARD = 2000,
            SHARE_REWARD = 2000, NEW_PLAYER_COINS = 5000, BONUS_POOL = 1000, RED_ENVELOPE_LEVEL = 8, FARM_CELLS = 14;
    static final int[] CHECK_IN = {500, 800, 1000, 1200, 1500, 2000, 5000};
    static final Object[][] WHEEL = {{"coin", 500}, {"score", 5}, {"coin", 1000}, {"score", 10}, {"coin", 2000},
            {"score", 30}, {"coin", 5000}, {"none", 0}};
    /** cash, restrict_level, restrict_invitee, coin_threshold, coin_bonus_show, count (1 = once only). */
    static final double[][] WITHDRAW = {{0.3, 1, 0, 0, 0, 1}, {1, 8, 0, 0, 0, 0}, {5, 15, 0, 60000, 3000, 0},
            {10, 20, 1, 120000, 6000, 0}, {30, 25, 2, 0, 0, 0}, {50, 30, 3, 0, 0, 0}, {100, 35, 5, 0, 0, 0}};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final GameServer s;
    private final List<Object[]> winners = new ArrayList<>();

    private GameRoutes(GameServer s) {
        this.s = s;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GameServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static int coinPrice(int grade) {
        return 100 * grade * grade;
    }

    static double dogPrice(int grade) {
        return Math.round(100 * Math.pow(1.4, grade - 1));
    }

    static double speed(int grade) {
        return Math.round(Math.pow(1.3, grade - 1) * 100) / 100.0;
    }

    static void install(GameServer s) {
        GameRoutes g = new GameRoutes(s);
        s.route("POST", "push", "user/login", g::anonymousLogin);
        s.route("POST", "push", "push/setting", r -> g.push(r, "setting"));
        s.route("POST", "push", "push/open", r -> g.push(r, "open"));
        s.route("POST", "push", "push/engagement/android", r -> g.push(r, "engagement"));
        s.route("POST", "api", "user/login", g::login);
        s.route("GET", "api", "user/profile", g::profile);
        s.route("POST", "api", "user/share", g::share);
        s.route("POST", "api", "user/cancel", r -> { s.removeUser(r.user); return null; });
        s.route("GET", "api", "config", r -> config(r.user.configId));
        s.route("POST", "api", "user_status/config", g::switchConfig);
        s.route("GET", "api", "user_status", g::status);
        s.route("POST", "api", "user_status", g::report);
        s.route("GET", "api", "user_status/limit_times", g::limits);
        s.route("POST", "api", "user_status/accelerate", g::accelerate);
        s.route("POST", "api", "user_status/highest_level", g::highestLevel);
        s.route("GET", "api", "user_status/ad_revenue", r -> obj("coin_total", r.user.totalCoins));
        s.route("POST", "api", "user_status/ad_revenue", r -> { r.user.adRevenue = r.num("ad_revenue", r.user.adRevenue); return null; });
        s.route("POST", "api", "shop/item", g::buy);
        s.route("POST", "api", "dog/period_reward", g::periodReward);
        s.route("POST", "api", "box/reward", r -> g.limited(r, "box", "宝箱奖励"));
        s.route("POST", "api", "prop/reward", r -> g.limited(r, "prop", "道具奖励"));
        s.route("POST", "api", "news_timer/reward", r -> g.limited(r, "news_timer", "阅读奖励"));
        s.route("POST", "api", "news_list/reward", r -> g.limited(r, "news_list", "资讯奖励"));
        s.route("GET", "api", "red_envelope/show", r -> g.redEnvelope(r.user));
        s.route("POST", "api", "red_envelope/reward", g::redEnvelopeReward);
        s.route("GET", "api", "tasks", g::tasks);
        s.route("POST", "api", "tasks/{task_id}/process", g::process);
        s.route("POST", "api", "tasks/{task_id}/reward", r -> g.claim(r, r.user.dailyTasks, "每日任务"));
        s.route("POST", "api", "game_tasks/{task_id}/reward", r -> g.claim(r, r.user.gameTasks, "游戏任务"));
        s.route("POST", "api", "check_in/status_and_reward", g::checkIn);
        s.route("POST", "api", "reward/double", g::doubleReward);
        s.route("GET", "api", "prizewheel", g::wheel);
        s.route("POST", "api", "prizewheel/reward", g::spin);
        s.route("GET", "api", "works", r -> obj("work_list", g.works(r.user)));
        s.route("POST", "api", "works/{work_id}", g::startWork);
        s.route("POST", "api", "works/{work_id}/reward", g::workReward);
        s.route("GET", "api", "works/surprise", r -> obj("surprise_list", r.user.surprises));
        s.route("POST", "api", "works/surprise/{surprise_id}/reward", g::surpriseReward);
        s.route("GET", "api", "wallet", g::wallet);
        s.route("GET", "api", "wallet/history", r -> obj("reward_list", r.user.wallet));
        s.route("POST", "api", "wallet/cash", g::withdraw);
        s.route("GET", "api", "wallet/cash/history", r -> obj("withdraw_record", r.user.withdraws));
        s.route("POST", "api", "invite/reward", g::invite);
        s.route("POST", "api", "invite/info/reward", g::inviterReward);
        s.route("GET", "api", "bonus_dog/info", g::bonusInfo);
        s.route("POST", "api", "bonus_dog/event", g::bonusEvent);
        s.route("GET", "api", "bonus_dog/winners", g::bonusWinners);
        s.route("POST", "api", "red_packet_rain/reward", g::rain);
    }

    private String grant(UserState u, String name, int type, double value) {
        return u.grant(s.nextId("e"), name, type, value, s.nowSec());
    }

    private JsonObject reward(UserState u, String event, int type, double value) {
        return obj("event_id", event, "reward_type", type, "reward_value", value, "total_coin_value", u.coins);
    }

    // ---- users and push

    private Object anonymousLogin(Request r) {
        UserState u = s.newUser("");
        u.appId = r.header("X-APP-ID");
        return obj("user_id", u.uid);
    }

    private Object push(Request r, String kind) {
        UserState u = s.userByUid(r.str("user_id", ""));
        if (u == null) u = r.user;
        if (kind.equals("setting")) u.pushSetting = r.body;
        else u.pushEvents.add(kind + ":" + r.str("target_value", ""));
        return null;
    }

    private String head(UserState u) {
        if (u.headImage.isEmpty()) u.headImage = s.newsBaseUrl() + "image/avatar-" + u.uid + ".png";
        return u.headImage;
    }

    private Object login(Request r) {
        JsonObject info = r.body.has("login_info") ? r.body.getAsJsonObject("login_info") : new JsonObject();
        String code = info.has("wechat_code") ? info.get("wechat_code").getAsString() : "";
        String device = info.has("device_id") ? info.get("device_id").getAsString() : "";
        if (code.isEmpty()) return Reply.error(40001, "缺少微信授权码");
        String key = device.isEmpty() ? "wx:" + code : device;
        UserState u = s.findUser(key);
        if (u == null) {
            u = s.addUser(key);
            u.coins += NEW_PLAYER_COINS;
        }
        u.wxId = "wx_" + code;
        if (info.has("config_id")) u.configId = info.get("config_id").getAsInt();
        return obj("token", u.token, "user_info", obj("uid", u.uid, "head_image", head(u), "name", u.name,
                "pig_coin_value", u.coins, "created", u.created));
    }

    private Object profile(Request r) {
        UserState u = r.user;
        String created = Instant.ofEpochSecond(u.created).atZone(s.clock.getZone()).format(TIME);
        return obj("user_id", u.uid, "is_invited", u.invited ? 1 : 0, "status", 1, "user_token", u.token,
                "phone_id", "", "wx_id", u.wxId, "qq_id", "", "invite_code", u.inviteCode, "updated", created,
                "created", created, "user_name", u.name, "head_image_url", head(u), "total_coin_value", u.coins,
                "invite_status", u.invitedCount > 0 ? 1 : 0, "reward_status", u.shareRewarded ? 1 : 0,
                "share_reward_value", SHARE_REWARD);
    }

    private Object share(Request r) {
        UserState u = r.user;
        if (u.shareRewarded) return obj("reward_value", 0, "total_coin_value", u.coins);
        u.shareRewarded = true;
        grant(u, "分享奖励", 1, SHARE_REWARD);
        return obj("reward_value", SHARE_REWARD, "total_coin_value", u.coins);
    }

    private Object invite(Request r) {
        UserState u = r.user, from = null;
        String code = r.str("from_invite_code", "").trim();
        for (UserState o : s.users()) if (o.inviteCode.equalsIgnoreCase(code)) from = o;
        if (from == null || from == u || u.invited) return Reply.error(50410, "不满足领取条件");
        u.invited = true;
        from.invitedCount++;
        grant(u, "填写邀请码", 1, INVITE_REWARD);
        return obj("reward_value", INVITE_REWARD);
    }

    private Object inviterReward(Request r) {
        UserState u = r.user;
        int value = (u.invitedCount - u.invitesRewarded) * INVITER_REWARD;
        if (value <= 0) return Reply.error(50411, "暂无可领取的邀请奖励");
        u.invitesRewarded = u.invitedCount;
        return reward(u, grant(u, "邀请好友奖励", 1, value), 1, value);
    }

    // ---- config and farm

    static JsonObject config(int id) {
        JsonArray levels = new JsonArray();
        for (int g = 1; g <= 50; g++) {
            levels.add(obj("level", g, "name", g + "级猪", "coin_price", coinPrice(g), "init_dog_price", dogPrice(g),
                    "increase_ratio", 1.08, "generate_speed", speed(g), "recycle_price", Math.round(dogPrice(g) * 0.3),
                    "reward_coin_value", 50 * g));
        }
        JsonObject coin = obj("max_coin", 100, "min_coin", 10);
        return obj("config_id", id, "cash_ratio", CASH_RATIO, "banner_refresh_interval", 30, "banner_refresh_switch", true,
                "new_banner_switch", false, "reward_alert_count_down_enable", true, "banner_switch", true,
                "invite_share_msg", "和我一起养猪赚零花钱，填写我的邀请码%s领取奖励！",
                "coin_double_limits", obj("treasure_search", 1000, "lottery", 2000, "task", 2000),
                "accelerate", obj("daily_times", UserState.DAILY.get("accelerate"), "ad_way_time", 300,
                        "coin_way", obj("time", 120, "price", ACCELERATE_PRICE)),
                "lottery_rules", obj("need_to_watch_ad_video_times", List.of(7, 4, 1)),
                "ad_times", obj("ad_show_times", 20, "ad_click_times", 5),
                "free_update_rules", obj("probability", 0.1),
                "prop_rules", obj("daily_times", UserState.DAILY.get("prop"), "min_coin", 10, "max_coin", 100,
                        "num_of_same_time", 2, "interval_time", 60, "coin_probability", 0.5),
                "box_rules", obj("time_switch", true, "reward_value_level", 3, "daily_times", UserState.DAILY.get("box"),
                        "max_coin", 200, "min_coin", 20, "num_of_same_time", 1, "coin_probability", 0.5, "time_interval", 120),
                "news_feed", obj("news_award", obj("daily_times", UserState.DAILY.get("news_list"), "ad_count", 3,
                                "feed_switch", true, "coin", coin, "coin_rate", 0.5, "reward_value_level", 3),
                        "news_timer", obj("daily_times", UserState.DAILY.get("news_timer"), "text_time", 30, "coin", coin,
                                "coin_rate", 0.5, "reward_value_level", 3, "timer_switch", true)),
                "close_button_rules", obj("close_move_distance", 0.0, "close_adjust_rate", 0),
                "dog_level_list", levels);
    }

    private Object switchConfig(Request r) {
        r.user.configId = (int) r.num("config_id", r.user.configId);
        return config(r.user.configId);
    }

    private double rate(UserState u) {
        return u.rate() * (u.accelerateUntil > s.nowSec() ? 2 : 1);
    }

    private double storePrice(UserState u, int grade) {
        long owned = u.dogs.stream().filter(d -> d.type == 1 && d.grade == grade).count();
        return Math.round(dogPrice(grade) * Math.pow(1.08, owned));
    }

    private void refreshTasks(UserState u) {
        for (Task t : u.gameTasks) if (t.status != 3) t.status = u.highestLevel >= t.require_times ? 2 : 1;
    }

    private Object status(Request r) {
        UserState u = r.user;
        long now = s.nowSec();
        double offline = 0;
        String event = "";
        if (u.lastSeen > 0 && now - u.lastSeen > 300) {
            offline = Math.round(Math.min(now - u.lastSeen, 7200) * u.rate());
            event = grant(u, "离线收益", 2, offline);
        }
        refreshTasks(u);
        JsonArray store = new JsonArray(), unfinished = new JsonArray();
        for (int g = 1; g <= u.highestLevel; g++) store.add(obj("grade", g, "price", storePrice(u, g), "price_type", 2));
        boolean notRewarded = false;
        for (Task t : u.dailyTasks) {
            if (t.status == 1) unfinished.add(obj("task_id", t.id, "action", t.action_id));
            notRewarded |= t.status == 2;
        }
        for (Task t : u.gameTasks) notRewarded |= t.status == 2;
        return obj("total_dog_value", u.pigValue, "accelerate_last_times", u.left("accelerate"),
                "accelerate_last_time", Math.max(0, u.accelerateUntil - now), "highest_dog_level", u.highestLevel,
                "total_generate_rate", rate(u), "task_not_reward", notRewarded, "guide_needed", u.highestLevel == 1,
                "coin_value", u.coins, "reward_dogs", UserState.DAILY.get("period_dogs") - u.left("period_dogs"),
                "remain_dogs", u.left("period_dogs"), "event_id", event, "offline_earning", offline,
                "today_bonus_value", u.bonusDogs * 0.1f, "head_img_url", head(u), "dog_info_list", u.dogs,
                "red_envelope", redEnvelope(u), "box_info_list", List.of(), "unfinish_task_list", unfinished,
                "store_info_list", store);
    }

    private Object report(Request r) {
        UserState u = r.user;
        if (r.body.has("dog_info_list")) {
            u.dogs.clear();
            u.dogs.addAll(Arrays.asList(GameServer.GSON.fromJson(r.body.get("dog_info_list"), UserState.Dog[].class)));
        }
        u.pigValue = r.num("total_dog_value", u.pigValue);
        return null;
    }

    private Object limits(Request r) {
        UserState u = r.user;
        return obj("last_coin_buy_times", u.left("coin_buy"), "last_news_list_times", u.left("news_list"),
                "last_prop_times", u.left("prop"), "last_box_times", u.left("box"),
                "last_news_timer_times", u.left("news_timer"), "last_free_update_times", u.left("free_update"));
    }

    private Object accelerate(Request r) {
        UserState u = r.user;
        boolean byCoin = (int) r.num("accelerate_type", 1) == 1;
        if (u.left("accelerate") <= 0) return Reply.error(50601, "今日加速次数已用完");
        if (byCoin && u.coins < ACCELERATE_PRICE) return Reply.error(40002, "金币不足");
        u.use("accelerate");
        if (byCoin) u.coins -= ACCELERATE_PRICE;
        u.accelerateUntil = Math.max(u.accelerateUntil, s.nowSec()) + (byCoin ? 120 : 300);
        return obj("coin_value", u.coins, "accelerate_last_times", u.left("accelerate"),
                "accelerate_last_time", u.accelerateUntil - s.nowSec());
    }

    private Object highestLevel(Request r) {
        UserState u = r.user;
        int level = (int) r.num("current_highest_level", 0);
        if (level < 1 || level > 50) return Reply.error(40001, "等级无效");
        double value = 0;
        float increase = 0;
        String event = "";
        if (level > u.highestLevel) {
            for (int g = u.highestLevel + 1; g <= level; g++) value += 50 * g;
            increase = 0.02f * (level - u.highestLevel);
            u.highestLevel = level;
            event = grant(u, "合成" + level + "级猪", 1, value);
            bonus(u, increase);
        }
        refreshTasks(u);
        return obj("current_highest_level", u.highestLevel, "event_id", event, "bonus_dog",
                obj("increase_progress", increase, "today_bonus_value", u.bonusDogs * 0.1f, "bonus_dog_progress", u.bonusProgress),
                "total_coin_value", u.coins, "reward_value", value, "reward_type", 1, "remain_dogs", u.left("period_dogs"));
    }

    private Object buy(Request r) {
        UserState u = r.user;
        int grade = (int) r.num("dog_level", 0);
        if (grade < 1 || grade > u.highestLevel) return Reply.error(40001, "不能购买该等级");
        if (u.left("coin_buy") <= 0) return Reply.error(50602, "今日金币购买次数已用完");
        double price = storePrice(u, grade);
        if (u.coins < price) return Reply.error(40002, "金币不足");
        if (u.dogs.stream().filter(d -> d.coordinate >= 0 && d.coordinate < FARM_CELLS).count() >= FARM_CELLS) {
            return Reply.error(50801, "农场已满");
        }
        // the board places the pig and reports where it stands
        u.use("coin_buy");
        u.coins -= (int) price;
        return obj("coin_value", u.coins);
    }

    private Object periodReward(Request r) {
        UserState u = r.user;
        int count = Math.min(Math.max(1, (int) r.num("reward_count", 1)), u.left("period_dogs"));
        u.daily.put("period_dogs", u.left("period_dogs") - count);
        return Reply.raw(obj("code", 0, "message", "ok", "remain_dogs", u.left("period_dogs")));
    }

    private Object limited(Request r, String key, String name) {
        UserState u = r.user;
        if (!u.use(key)) return Reply.error(50603, "今日次数已用完");
        int type = (int) r.num("reward_type", 1);
        double value = Math.max(0, r.num("reward_value", 0));
        return reward(u, grant(u, name, type, value), type, value);
    }

    private JsonObject redEnvelope(UserState u) {
        int total = u.wallet.stream().filter(e -> e.name.equals("红包奖励")).mapToInt(e -> e.value).sum();
        return obj("total", (float) total / CASH_RATIO, "daily_left_times", u.left("red_envelope"),
                "enabled", u.highestLevel >= RED_ENVELOPE_LEVEL && u.left("red_envelope") > 0,
                "target", RED_ENVELOPE_LEVEL, "start_time", "08:00:00", "end_time", "22:00:00");
    }

    private Object redEnvelopeReward(Request r) {
        UserState u = r.user;
        if (u.highestLevel < RED_ENVELOPE_LEVEL) return Reply.error(50604, "等级不足");
        if (!u.use("red_envelope")) return Reply.error(50603, "今日次数已用完");
        int value = 100 + s.random.nextInt(400);
        return reward(u, grant(u, "红包奖励", 1, value), 1, value);
    }

    private Object rain(Request r) {
        UserState u = r.user;
        if (!u.use("rain")) return Reply.error(50603, "今日次数已用完");
        int value = Math.min(Math.max(0, (int) r.num("user_click_times", 0)), 100) * 100;
        grant(u, "红包雨", 1, value);
        return obj("reward_value", value);
    }

    // ---- tasks, check-in, doubling, wheel

    private Object tasks(Request r) {
        refreshTasks(r.user);
        return obj("game_tasks", r.user.gameTasks, "daily_tasks", r.user.dailyTasks);
    }

    private static Task find(List<Task> tasks, int id) {
        for (Task t : tasks) if (t.id == id) return t;
        return null;
    }

    private Object process(Request r) {
        Task t = find(r.user.dailyTasks, r.param("task_id"));
        if (t == null) return Reply.error(40004, "任务不存在");
        if (t.status == 1) {
            t.finished_times = Math.min(t.require_times, t.finished_times + Math.max(1, (int) r.num("add_times", 1)));
            if (t.finished_times >= t.require_times) t.status = 2;
        }
        return obj("status", t.status);
    }

    private Object claim(Request r, List<Task> tasks, String name) {
        UserState u = r.user;
        refreshTasks(u);
        Task t = find(tasks, r.param("task_id"));
        if (t == null) return Reply.error(40004, "任务不存在");
        if (t.status != 2) return t.status == 3 ? Reply.error(40009, "奖励已领取") : Reply.error(40008, "任务未完成");
        t.status = 3;
        String event = grant(u, name + "：" + t.name, t.reward_type, t.reward_value);
        return obj("event_id", event, "reward_type", t.reward_type, "reward_value", t.reward_value, "current_coin_value", u.coins);
    }

    private Object checkIn(Request r) {
        UserState u = r.user;
        LocalDate today = s.today();
        double value = 0;
        if (!today.equals(u.lastCheckIn)) {
            if (u.lastCheckIn == null || !u.lastCheckIn.plusDays(1).equals(today) || u.checkInDays >= CHECK_IN.length) {
                u.checkInDays = 0;
                u.checkInBegin = today;
            }
            u.checkInDays++;
            u.lastCheckIn = today;
            value = CHECK_IN[u.checkInDays - 1];
            u.checkInEvent = grant(u, "签到奖励", 1, value);
        }
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < u.checkInDays; i++) days.add(1);
        return obj("today_double_status", u.events.get(u.checkInEvent).doubled ? 1 : 0, "event_id", u.checkInEvent,
                "period", CHECK_IN.length, "reward_type", 1, "reward_value", value, "current_coin_value", u.coins,
                "begin_date", u.checkInBegin.toString(), "check_in_status", days, "daily_rewards_config", CHECK_IN);
    }

    private Object doubleReward(Request r) {
        UserState u = r.user;
        String id = r.str("event_id", null);
        UserState.Grant g = id == null ? null : u.events.get(id);
        if (id != null && g == null) return Reply.error(40004, "奖励不存在");
        if (g != null && g.doubled) return Reply.error(40009, "奖励已翻倍");
        int type = g != null ? g.type : (int) r.num("reward_type", 1);
        double value = g != null ? g.value : Math.max(0, r.num("reward_value", 0));
        if (g != null) g.doubled = true;
        u.events.get(grant(u, "翻倍奖励", type, value)).doubled = true;
        return obj("total_coin_value", u.coins, "reward_type", type, "reward_value", value);
    }

    private Object wheel(Request r) {
        JsonArray rules = new JsonArray();
        for (int i = 0; i < WHEEL.length; i++) rules.add(obj("type", WHEEL[i][0], "value", WHEEL[i][1], "placeid", i + 1));
        return obj("times", r.user.left("wheel"), "rewards_rules", rules);
    }

    private Object spin(Request r) {
        UserState u = r.user;
        if (!u.use("wheel")) return Reply.error(50301, "今日抽奖次数已用完");
        int i = s.random.nextInt(WHEEL.length), value = (int) WHEEL[i][1];
        int type = "coin".equals(WHEEL[i][0]) ? 1 : "score".equals(WHEEL[i][0]) ? 2 : 0;
        String event = grant(u, "幸运转盘", type, type == 2 ? value * 60 * rate(u) : value);
        // place 8 is answered as 0
        return obj("eventId", event, "current_coin_value", u.coins, "reward_value", value, "reward_type", type,
                "times", u.left("wheel"), "place_id", (i + 1) % WHEEL.length);
    }

    // ---- treasure hunt

    private List<Work> works(UserState u) {
        long now = s.nowSec();
        for (Work w : u.works) {
            long elapsed = w.startedAt == 0 ? 0 : now - w.startedAt;
            w.status = u.highestLevel < w.unlockLevel ? 0 : w.startedAt == 0 ? 1 : elapsed >= w.need_work_time ? 3 : 2;
            w.last_time = (int) Math.min(elapsed, w.need_work_time);
        }
        return u.works;
    }

    private Work work(Request r) {
        for (Work w : works(r.user)) if (w.id == r.param("work_id")) return w;
        return null;
    }

    private Object startWork(Request r) {
        Work w = work(r);
        if (w == null) return Reply.error(40004, "寻宝地点不存在");
        if (w.status == 0) return Reply.error(50501, "合成" + w.unlockLevel + "级猪后解锁");
        if (w.status == 3) return Reply.error(50502, "请先领取寻宝奖励");
        if (r.user.works.stream().anyMatch(o -> o.status == 2)) return Reply.error(50503, "已有寻宝正在进行");
        if (w.remain_times < 1) return Reply.error(50504, "今日寻宝次数已用完");
        w.remain_times--;
        w.startedAt = s.nowSec();
        works(r.user);
        return null;
    }

    private Object workReward(Request r) {
        UserState u = r.user;
        Work w = work(r);
        if (w == null) return Reply.error(40004, "寻宝地点不存在");
        if (w.status != 3) return Reply.error(50505, "寻宝尚未完成");
        w.startedAt = 0;
        works(u);
        String event = grant(u, "寻宝奖励：" + w.name, w.reward_type, w.reward_value);
        if (u.surprises.size() < 3) {
            UserState.Surprise sp = new UserState.Surprise();
            sp.surprise_id = s.nextId("s");
            sp.reward_value = 100 + 50 * s.random.nextInt(9);
            u.surprises.add(sp);
        }
        return reward(u, event, w.reward_type, w.reward_value);
    }

    private Object surpriseReward(Request r) {
        UserState u = r.user;
        String id = r.params.get("surprise_id");
        UserState.Surprise sp = u.surprises.stream().filter(o -> o.surprise_id.equals(id)).findFirst().orElse(null);
        if (sp == null) return Reply.error(40004, "惊喜已领取或不存在");
        u.surprises.remove(sp);
        return reward(u, grant(u, "惊喜奖励", sp.reward_type, sp.reward_value), sp.reward_type, sp.reward_value);
    }

    // ---- wallet and withdraw

    private static boolean open(UserState u, double[] tier) {
        return tier[5] != 1 || !u.oneTimeCashUsed.contains(tier[0]);
    }

    private static String cash(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private Object wallet(Request r) {
        UserState u = r.user;
        float balance = (float) u.coins / CASH_RATIO;
        double target = WITHDRAW[WITHDRAW.length - 1][0];
        JsonArray tiers = new JsonArray();
        for (double[] t : WITHDRAW) {
            tiers.add(obj("cash", t[0], "restrict_level", (int) t[1], "restrict_invitee", (int) t[2],
                    "coin_threshold", (int) t[3], "coin_bonus_show", (int) t[4], "status", open(u, t) ? 1 : 0, "count", (int) t[5]));
            if (open(u, t) && t[0] > balance && t[0] < target) target = t[0];
        }
        List<String> records = new ArrayList<>();
        for (UserState o : s.users()) {
            for (UserState.Withdraw w : o.withdraws) records.add("用户***" + o.uid.substring(o.uid.length() - 2) + "成功提现" + cash(w.cash_num) + "元");
        }
        return obj("current_pig_coin", u.coins, "red_packet", balance, "target_cash_value", (float) target,
                "invited_count", u.invitedCount, "today_withdraw_times", u.todayWithdraws,
                "withdraw_records", records.subList(0, Math.min(10, records.size())), "withdraw_config", tiers);
    }

    private Object withdraw(Request r) {
        UserState u = r.user;
        double cash = r.num("cash_num", -1);
        double[] tier = null;
        for (double[] t : WITHDRAW) if (Math.abs(t[0] - cash) < 1e-6) tier = t;
        if (tier == null) return Reply.error(50716, "该档位未开放");
        if (!open(u, tier)) return Reply.error(50701, "该档位暂不可提现");
        if (u.todayWithdraws >= 1) return Reply.error(50705, "今日提现次数已用完");
        if (u.highestLevel < tier[1]) return Reply.error(50704, "等级不足");
        if (u.invitedCount < tier[2]) return Reply.error(50706, "邀请好友人数不足");
        int cost = (int) Math.round(tier[0] * CASH_RATIO);
        if (u.coins < tier[3]) return Reply.error(50702, "金币不足");
        if (u.coins < cost) return Reply.error(40002, "余额不足");
        u.coins -= cost;
        UserState.Entry e = new UserState.Entry();
        e.name = "提现" + cash(tier[0]) + "元";
        e.date = s.nowSec();
        e.value = -cost;
        u.wallet.add(0, e);
        UserState.Withdraw w = new UserState.Withdraw();
        w.cash_num = tier[0];
        w.withdraw_time = Long.parseLong(s.today().format(DateTimeFormatter.BASIC_ISO_DATE));
        u.withdraws.add(0, w);
        u.todayWithdraws++;
        if (tier[5] == 1) u.oneTimeCashUsed.add(tier[0]);
        int bonus = tier[3] > 0 ? (int) tier[4] : 0;
        if (bonus > 0) grant(u, "提现返还金币", 1, bonus);
        return obj("bonus_coin_value", bonus);
    }

    // ---- bonus dog

    private void bonus(UserState u, float increase) {
        u.bonusProgress += increase;
        while (u.bonusProgress >= 1 && winners.size() < BONUS_POOL) {
            u.bonusProgress -= 1;
            u.bonusDogs++;
            winners.add(0, new Object[]{u.name, s.nowSec()});
        }
    }

    private Object bonusInfo(Request r) {
        UserState u = r.user;
        long dayStart = s.today().atStartOfDay(s.clock.getZone()).toEpochSecond();
        long today = winners.stream().filter(w -> (long) w[1] >= dayStart).count();
        return obj("last_bonus_dog", BONUS_POOL - winners.size(), "my_bonus_dog", u.bonusDogs,
                "today_output_bonus_dog", today, "total_output_bonus_dog", winners.size(),
                "bonus_dog_progress", u.bonusProgress, "today_bonus_value", u.bonusDogs * 0.1f);
    }

    private Object bonusEvent(Request r) {
        if ((int) r.num("event_type", 0) == 1) bonus(r.user, 0.01f);
        return obj("bonus_dog_progress", r.user.bonusProgress);
    }

    private Object bonusWinners(Request r) {
        int page = Math.max(1, Integer.parseInt(r.query.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(page * 20, winners.size()); i++) {
            list.add(obj("name", winners.get(i)[0], "time", winners.get(i)[1]));
        }
        return obj("page", page, "winners", list);
    }
}

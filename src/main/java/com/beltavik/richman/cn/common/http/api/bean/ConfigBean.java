/*
 * Holds a configuration response: a code, a message and a DataBean whose fields are scalar
 * settings plus references to nested rule holders. The rule holders cover coin doubling,
 * acceleration, lottery, ad counts, free updates, props, boxes, the news feed and a close button,
 * and there is also a list of dog levels. Every nested type is a static class, so each can be
 * created on its own. A caller reaches a value by chaining getters, for example
 * getData().getNews_feed().getNews_timer().getCoin().getMaxCoin(). Each link in such a chain is
 * null until assigned and must be checked. Accessors store and return values directly, and several
 * accessor names differ from the fields they use.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class ConfigBean {

    public String message;
    public int code;
    /**
     * Null until setData or a direct field assignment supplies it.
     */
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reference fields default to null, numeric fields to 0 and booleans to false, so a DataBean
     * with nothing assigned reports every switch as off and every count as zero.
     */
    public static class DataBean {
        public int config_id;
        public CoinDoubleLimits coin_double_limits;
        public AccelerateBean accelerate;
        public LotteryRulesBean lottery_rules;
        public AdConfigBean ad_times;
        /**
         * Read and written through getAd_config and setAd_config and there is no getAd_times, so a
         * JavaBeans-style introspector sees this property as ad_config.
         */
        public FreeUpdateRulesBean free_update_rules;
        public PropRulesBean prop_rules;
        public BoxRulesBean box_rules;
        public NewsFeedBean news_feed;
        /**
         * A plain int with no range check; 0 is also what it holds when never set.
         */
        public int banner_refresh_interval;
        public int cash_ratio;
        public boolean banner_refresh_switch;
        public boolean new_banner_switch;
        public boolean reward_alert_count_down_enable;
        public String invite_share_msg;
        public CloseButtonRules close_button_rules;
        /**
         * Exposed through isBanner_ad_show and setBanner_ad_show, so its accessor property name
         * differs from this field name.
         */
        public boolean banner_switch;
        /**
         * Each element is one DogLevelListBean; the list is stored and returned by reference, and
         * nothing here orders it or checks that level values are unique.
         */
        public List<DogLevelListBean> dog_level_list;

        public AccelerateBean getAccelerate() {
            return accelerate;
        }

        // Backed by the "ad_times" field
        public AdConfigBean getAd_config() {
            return ad_times;
        }

        public int getBanner_refresh_interval() {
            return banner_refresh_interval;
        }

        public BoxRulesBean getBox_rules() {
            return box_rules;
        }

        public int getCash_ratio() {
            return cash_ratio;
        }

        /**
         * The accessor uses camel case CloseButtonRules while the field is close_button_rules,
         * unlike most accessors here, which keep the field's underscores.
         */
        public CloseButtonRules getCloseButtonRules() {
            return close_button_rules;
        }

        public CoinDoubleLimits getCoin_double_limits() {
            return coin_double_limits;
        }

        public int getConfig_id() {
            return config_id;
        }

        public List<DogLevelListBean> getDog_level_list() {
            return dog_level_list;
        }

        public FreeUpdateRulesBean getFree_update_rules() {
            return free_update_rules;
        }

        public String getInvite_share_msg() {
            return invite_share_msg;
        }

        public LotteryRulesBean getLottery_rules() {
            return lottery_rules;
        }

        public NewsFeedBean getNews_feed() {
            return news_feed;
        }

        public PropRulesBean getProp_rules() {
            return prop_rules;
        }

        // Backed by the "banner_switch" field
        public boolean isBanner_ad_show() {
            return banner_switch;
        }

        public boolean isBanner_refresh_switch() {
            return banner_refresh_switch;
        }

        public boolean isNew_banner_switch() {
            return new_banner_switch;
        }

        public boolean isReward_alert_count_down_enable() {
            return reward_alert_count_down_enable;
        }

        public void setAccelerate(AccelerateBean accelerate) {
            this.accelerate = accelerate;
        }

        /**
         * The parameter keeps the field's name ad_times although the accessor pair is named for
         * ad_config.
         */
        public void setAd_config(AdConfigBean ad_times) {
            this.ad_times = ad_times;
        }

        public void setBanner_ad_show(boolean banner_switch) {
            this.banner_switch = banner_switch;
        }

        public void setBanner_refresh_interval(int banner_refresh_interval) {
            this.banner_refresh_interval = banner_refresh_interval;
        }

        public void setBanner_refresh_switch(boolean banner_refresh_switch) {
            this.banner_refresh_switch = banner_refresh_switch;
        }

        public void setBox_rules(BoxRulesBean box_rules) {
            this.box_rules = box_rules;
        }

        public void setCash_ratio(int cash_ratio) {
            this.cash_ratio = cash_ratio;
        }

        public void setCloseButtonRules(CloseButtonRules close_button_rules) {
            this.close_button_rules = close_button_rules;
        }

        public void setCoin_double_limits(CoinDoubleLimits coin_double_limits) {
            this.coin_double_limits = coin_double_limits;
        }

        public void setConfig_id(int config_id) {
            this.config_id = config_id;
        }

        public void setDog_level_list(List<DogLevelListBean> dog_level_list) {
            this.dog_level_list = dog_level_list;
        }

        public void setFree_update_rules(FreeUpdateRulesBean free_update_rules) {
            this.free_update_rules = free_update_rules;
        }

        public void setInvite_share_msg(String invite_share_msg) {
            this.invite_share_msg = invite_share_msg;
        }

        public void setLottery_rules(LotteryRulesBean lottery_rules) {
            this.lottery_rules = lottery_rules;
        }

        public void setNew_banner_switch(boolean new_banner_switch) {
            this.new_banner_switch = new_banner_switch;
        }

        public void setNews_feed(NewsFeedBean news_feed) {
            this.news_feed = news_feed;
        }

        public void setProp_rules(PropRulesBean prop_rules) {
            this.prop_rules = prop_rules;
        }

        public void setReward_alert_count_down_enable(boolean reward_alert_count_down_enable) {
            this.reward_alert_count_down_enable = reward_alert_count_down_enable;
        }

        /**
         * Holds three int limits, one per named source, and each defaults to 0 when not assigned.
         */
        public static class CoinDoubleLimits {
            public int treasure_search;
            public int lottery;
            public int task;

            public int getLottery() {
                return lottery;
            }

            public int getTask() {
                return task;
            }

            public int getTreasure_search() {
                return treasure_search;
            }

            public void setLottery(int lottery) {
                this.lottery = lottery;
            }

            public void setTask(int task) {
                this.task = task;
            }

            public void setTreasure_search(int treasure_search) {
                this.treasure_search = treasure_search;
            }
        }

        /**
         * Groups the acceleration settings: coin_way is a further nested CoinWayBean that stays
         * null until set, while daily_times and ad_way_time are plain ints.
         */
        public static class AccelerateBean {
            public int daily_times;
            public CoinWayBean coin_way;
            public int ad_way_time;

            public int getAd_way_time() {
                return ad_way_time;
            }

            public CoinWayBean getCoin_way() {
                return coin_way;
            }

            public int getDaily_times() {
                return daily_times;
            }

            public void setAd_way_time(int ad_way_time) {
                this.ad_way_time = ad_way_time;
            }

            public void setCoin_way(CoinWayBean coin_way) {
                this.coin_way = coin_way;
            }

            public void setDaily_times(int daily_times) {
                this.daily_times = daily_times;
            }

            /**
             * Nested one level deeper, as ConfigBean.DataBean.AccelerateBean.CoinWayBean, and
             * holds an int time and an int price with no unit conversion.
             */
            public static class CoinWayBean {
                public int time;
                public int price;

                public int getPrice() {
                    return price;
                }

                public int getTime() {
                    return time;
                }

                public void setPrice(int price) {
                    this.price = price;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }
        }

        public static class LotteryRulesBean {
            /**
             * Holds one Integer per entry; the list is returned by reference, so a caller that
             * edits it changes this bean's state.
             */
            public List<Integer> need_to_watch_ad_video_times;

            public List<Integer> getNeed_to_watch_ad_video_times() {
                return need_to_watch_ad_video_times;
            }

            public void setNeed_to_watch_ad_video_times(List<Integer> need_to_watch_ad_video_times) {
                this.need_to_watch_ad_video_times = need_to_watch_ad_video_times;
            }
        }

        /**
         * Holds two int counters with plain accessors; this is the type returned by getAd_config.
         */
        public static class AdConfigBean {
            public int ad_show_times;
            public int ad_click_times;

            public int getAd_click_times() {
                return ad_click_times;
            }

            public int getAd_show_times() {
                return ad_show_times;
            }

            public void setAd_click_times(int ad_click_times) {
                this.ad_click_times = ad_click_times;
            }

            public void setAd_show_times(int ad_show_times) {
                this.ad_show_times = ad_show_times;
            }
        }

        public static class FreeUpdateRulesBean {
            /**
             * A float, and nothing here keeps it between 0 and 1.
             */
            public float probability;

            public float getProbability() {
                return probability;
            }

            public void setProbability(float probability) {
                this.probability = probability;
            }
        }

        /**
         * Shares min_coin, max_coin, num_of_same_time, daily_times and coin_probability with
         * BoxRulesBean, but the two are separate classes, so code written for one does not accept
         * the other.
         */
        public static class PropRulesBean {
            public int daily_times;
            /**
             * setMin_coin and setMax_coin accept any pair, and no check keeps min_coin at or below
             * max_coin.
             */
            public int min_coin;
            public int num_of_same_time;
            public int max_coin;
            public int interval_time;
            /**
             * Stored as float, so a value such as 0.1 is held to only about seven significant
             * digits.
             */
            public float coin_probability;

            public float getCoin_probability() {
                return coin_probability;
            }

            public int getDaily_times() {
                return daily_times;
            }

            public int getInterval_time() {
                return interval_time;
            }

            public int getMax_coin() {
                return max_coin;
            }

            public int getMin_coin() {
                return min_coin;
            }

            public int getNum_of_same_time() {
                return num_of_same_time;
            }

            public void setCoin_probability(float coin_probability) {
                this.coin_probability = coin_probability;
            }

            public void setDaily_times(int daily_times) {
                this.daily_times = daily_times;
            }

            public void setInterval_time(int interval_time) {
                this.interval_time = interval_time;
            }

            public void setMax_coin(int max_coin) {
                this.max_coin = max_coin;
            }

            public void setMin_coin(int min_coin) {
                this.min_coin = min_coin;
            }

            public void setNum_of_same_time(int num_of_same_time) {
                this.num_of_same_time = num_of_same_time;
            }
        }

        /**
         * Adds time_switch, reward_value_level and time_interval to the fields it shares with
         * PropRulesBean; its interval is named time_interval, while PropRulesBean uses
         * interval_time.
         */
        public static class BoxRulesBean {
            public boolean time_switch;
            public int reward_value_level;
            public int daily_times;
            public int max_coin;
            public int min_coin;
            public int num_of_same_time;
            public float coin_probability;
            public int time_interval;

            public float getCoin_probability() {
                return coin_probability;
            }

            public int getDaily_times() {
                return daily_times;
            }

            public int getMax_coin() {
                return max_coin;
            }

            public int getMin_coin() {
                return min_coin;
            }

            public int getNum_of_same_time() {
                return num_of_same_time;
            }

            public int getReward_value_level() {
                return reward_value_level;
            }

            public int getTime_interval() {
                return time_interval;
            }

            /**
             * This boolean accessor uses the is prefix, so a JavaBeans introspector names the
             * property time_switch.
             */
            public boolean isTime_switch() {
                return time_switch;
            }

            public void setCoin_probability(float coin_probability) {
                this.coin_probability = coin_probability;
            }

            public void setDaily_times(int daily_times) {
                this.daily_times = daily_times;
            }

            public void setMax_coin(int max_coin) {
                this.max_coin = max_coin;
            }

            public void setMin_coin(int min_coin) {
                this.min_coin = min_coin;
            }

            public void setNum_of_same_time(int num_of_same_time) {
                this.num_of_same_time = num_of_same_time;
            }

            public void setReward_value_level(int reward_value_level) {
                this.reward_value_level = reward_value_level;
            }

            public void setTime_interval(int time_interval) {
                this.time_interval = time_interval;
            }

            public void setTime_switch(boolean time_switch) {
                this.time_switch = time_switch;
            }
        }

        /**
         * Only links the two news reward holders; both references are null until set, so
         * getNews_award or getNews_timer can return null even when a NewsFeedBean exists.
         */
        public static class NewsFeedBean {
            public NewsAwardBean news_award;
            public NewsTimer news_timer;

            public NewsAwardBean getNews_award() {
                return news_award;
            }

            public NewsTimer getNews_timer() {
                return news_timer;
            }

            public void setNews_award(NewsAwardBean news_award) {
                this.news_award = news_award;
            }

            public void setNews_timer(NewsTimer news_timer) {
                this.news_timer = news_timer;
            }
        }

        /**
         * Shares daily_times, coin, coin_rate and reward_value_level with NewsTimer; its own
         * switch is feed_switch, and it adds ad_count.
         */
        public static class NewsAwardBean {
            public int daily_times;
            public int ad_count;
            public boolean feed_switch;
            /**
             * Uses the same CoinMaxMinBean type as NewsTimer.coin, so if one instance is assigned
             * to both, a change made through either is visible in the other.
             */
            public CoinMaxMinBean coin;
            public float coin_rate;
            public int reward_value_level;

            public int getAd_count() {
                return ad_count;
            }

            public CoinMaxMinBean getCoin() {
                return coin;
            }

            public float getCoin_rate() {
                return coin_rate;
            }

            public int getDaily_times() {
                return daily_times;
            }

            public int getReward_value_level() {
                return reward_value_level;
            }

            public boolean isFeed_switch() {
                return feed_switch;
            }

            public void setAd_count(int ad_count) {
                this.ad_count = ad_count;
            }

            public void setCoin(CoinMaxMinBean coin) {
                this.coin = coin;
            }

            public void setCoin_rate(float coin_rate) {
                this.coin_rate = coin_rate;
            }

            public void setDaily_times(int daily_times) {
                this.daily_times = daily_times;
            }

            public void setFeed_switch(boolean feed_switch) {
                this.feed_switch = feed_switch;
            }

            public void setReward_value_level(int reward_value_level) {
                this.reward_value_level = reward_value_level;
            }
        }

        /**
         * Parallels NewsAwardBean but adds text_time, uses timer_switch in place of feed_switch
         * and has no ad_count.
         */
        public static class NewsTimer {
            public int daily_times;
            public int text_time;
            public CoinMaxMinBean coin;
            public float coin_rate;
            public int reward_value_level;
            public boolean timer_switch;

            public CoinMaxMinBean getCoin() {
                return coin;
            }

            public float getCoin_rate() {
                return coin_rate;
            }

            public int getDaily_times() {
                return daily_times;
            }

            public int getReward_value_level() {
                return reward_value_level;
            }

            public int getText_time() {
                return text_time;
            }

            public boolean isTimer_switch() {
                return timer_switch;
            }

            public void setCoin(CoinMaxMinBean coin) {
                this.coin = coin;
            }

            public void setCoin_rate(float coin_rate) {
                this.coin_rate = coin_rate;
            }

            public void setDaily_times(int daily_times) {
                this.daily_times = daily_times;
            }

            public void setReward_value_level(int reward_value_level) {
                this.reward_value_level = reward_value_level;
            }

            public void setText_time(int text_time) {
                this.text_time = text_time;
            }

            public void setTimer_switch(boolean timer_switch) {
                this.timer_switch = timer_switch;
            }
        }

        /**
         * Mixes int and double fields: level and coin_price are int, while the prices, ratios and
         * speed are double.
         */
        public static class DogLevelListBean {
            public double reward_coin_value;
            public int level;
            public int coin_price;
            public double increase_ratio;
            /**
             * The only reference field in this class, so it is null until assigned, while the
             * numeric fields start at 0.
             */
            public String name;
            public double init_dog_price;
            public double generate_speed;
            public double recycle_price;

            public int getCoin_price() {
                return coin_price;
            }

            public double getGenerate_speed() {
                return generate_speed;
            }

            public double getIncrease_ratio() {
                return increase_ratio;
            }

            public double getInit_dog_price() {
                return init_dog_price;
            }

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public double getRecycle_price() {
                return recycle_price;
            }

            public double getReward_coin_value() {
                return reward_coin_value;
            }

            public void setCoin_price(int coin_price) {
                this.coin_price = coin_price;
            }

            public void setGenerate_speed(double generate_speed) {
                this.generate_speed = generate_speed;
            }

            public void setIncrease_ratio(double increase_ratio) {
                this.increase_ratio = increase_ratio;
            }

            public void setInit_dog_price(double init_dog_price) {
                this.init_dog_price = init_dog_price;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRecycle_price(double recycle_price) {
                this.recycle_price = recycle_price;
            }

            public void setReward_coin_value(double reward_coin_value) {
                this.reward_coin_value = reward_coin_value;
            }
        }

        /**
         * Accessors are camel case (getCloseAdjustRate, getCloseMoveDistance) while the fields
         * keep underscores, so property names seen through accessors differ from the field names.
         */
        public static class CloseButtonRules {
            public double close_move_distance;
            /**
             * An int, while close_move_distance beside it is a double.
             */
            public int close_adjust_rate;

            public int getCloseAdjustRate() {
                return close_adjust_rate;
            }

            public double getCloseMoveDistance() {
                return close_move_distance;
            }

            public void setCloseAdjustRate(int close_adjust_rate) {
                this.close_adjust_rate = close_adjust_rate;
            }

            public void setCloseMoveDistance(double close_move_distance) {
                this.close_move_distance = close_move_distance;
            }
        }

        /**
         * The coin range holder used by both NewsAwardBean and NewsTimer; its accessor names
         * MaxCoin and MinCoin drop the field underscores, and no check keeps min_coin at or below
         * max_coin.
         */
        public static class CoinMaxMinBean {
            public int max_coin;
            public int min_coin;

            public int getMaxCoin() {
                return max_coin;
            }

            public int getMinCoin() {
                return min_coin;
            }

            public void setMaxCoin(int max_coin) {
                this.max_coin = max_coin;
            }

            public void setMinCoin(int min_coin) {
                this.min_coin = min_coin;
            }
        }
    }
}

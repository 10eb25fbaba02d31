/*
 * Holds the full status response as an outer code and message around one data part that gathers
 * totals, rates, flags, a red-envelope state and four lists of nested entries. No method computes
 * anything: each getter returns the field as stored, each setter replaces it, and all fields are
 * public as well. Lists are returned by reference, so a caller that changes a returned list
 * changes this object's state. Fields never set keep defaults: 0 or 0.0 for numbers, false for
 * flags, and null for strings, lists and the red-envelope object, so readers must check lists for
 * null as well as for being empty.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class PigStatusBean {

    public int code;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * total_dog_value and total_generate_rate are double while coin_value is int, so
         * arithmetic mixing them produces a double.
         */
        public double total_dog_value;
        /**
         * accelerate_last_times and accelerate_last_time are two separate int fields that differ
         * only by a trailing s; each has its own getter and setter, so editing one never touches
         * the other.
         */
        public int accelerate_last_times;
        public int accelerate_last_time;
        public int highest_dog_level;
        public double total_generate_rate;
        /**
         * Its getter is named getTask_not_reward rather than isTask_not_reward, unlike
         * guide_needed, whose getter is isGuide_needed, so code looking for an is-prefixed
         * accessor finds none for this flag.
         */
        public boolean task_not_reward;
        public boolean guide_needed;
        public int coin_value;
        public int reward_dogs;
        public int remain_dogs;
        public String event_id;
        public double offline_earning;
        /**
         * A float, narrower than the double totals above, so a value copied in from a double keeps
         * only about seven significant digits.
         */
        public float today_bonus_value;

        public float getToday_bonus_value() {
            return today_bonus_value;
        }

        public void setToday_bonus_value(float today_bonus_value) {
            this.today_bonus_value = today_bonus_value;
        }

        /**
         * Returns the stored list itself rather than a copy; it is null until set.
         */
        public List<DogInfoListBean> getDog_info_list() {
            return dog_info_list;
        }

        public void setDog_info_list(List<DogInfoListBean> dog_info_list) {
            this.dog_info_list = dog_info_list;
        }

        /**
         * Declared after its accessors; field order in a class body has no effect on access in
         * Java.
         */
        public List<DogInfoListBean> dog_info_list;

        public RedPacketPropStatusBean getRed_envelope() {
            return red_envelope;
        }

        public void setRed_envelope(RedPacketPropStatusBean red_envelope) {
            this.red_envelope = red_envelope;
        }

        /**
         * Stays null when no red-envelope state is set, so callers must check it before reading
         * daily_left_times or enabled.
         */
        public RedPacketPropStatusBean red_envelope;

        /**
         * These three lists have no initialiser, so each is null until set, not empty.
         */
        public List<BoxInfoListBean> box_info_list;

        public List<UnfinishTaskListBean> unfinish_task_list;

        public List<StoreInfoListBean> store_info_list;

        public String getHead_img_url() {
            return head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }

        public String head_img_url;

        public double getTotal_dog_value() {
            return total_dog_value;
        }

        public int getAccelerate_last_times() {
            return accelerate_last_times;
        }

        public int getAccelerate_last_time() {
            return accelerate_last_time;
        }

        public int getHighest_dog_level() {
            return highest_dog_level;
        }

        public double getTotal_generate_rate() {
            return total_generate_rate;
        }

        public boolean getTask_not_reward() {
            return task_not_reward;
        }

        public boolean isGuide_needed() {
            return guide_needed;
        }

        public int getCoin_value() {
            return coin_value;
        }

        public int getReward_dogs() {
            return reward_dogs;
        }

        public int getRemain_dogs() {
            return remain_dogs;
        }

        public String getEvent_id() {
            return event_id;
        }

        public double getOffline_earning() {
            return offline_earning;
        }

        public List<BoxInfoListBean> getBox_info_list() {
            return box_info_list;
        }

        public List<UnfinishTaskListBean> getUnfinish_task_list() {
            return unfinish_task_list;
        }

        public List<StoreInfoListBean> getStore_info_list() {
            return store_info_list;
        }

        public void setTotal_dog_value(double total_dog_value) {
            this.total_dog_value = total_dog_value;
        }

        public void setAccelerate_last_times(int accelerate_last_times) {
            this.accelerate_last_times = accelerate_last_times;
        }

        public void setAccelerate_last_time(int accelerate_last_time) {
            this.accelerate_last_time = accelerate_last_time;
        }

        public void setHighest_dog_level(int highest_dog_level) {
            this.highest_dog_level = highest_dog_level;
        }

        public void setTotal_generate_rate(double total_generate_rate) {
            this.total_generate_rate = total_generate_rate;
        }

        public void setTask_not_reward(boolean task_not_reward) {
            this.task_not_reward = task_not_reward;
        }

        public void setGuide_needed(boolean guide_needed) {
            this.guide_needed = guide_needed;
        }

        public void setCoin_value(int coin_value) {
            this.coin_value = coin_value;
        }

        public void setReward_dogs(int reward_dogs) {
            this.reward_dogs = reward_dogs;
        }

        public void setRemain_dogs(int remain_dogs) {
            this.remain_dogs = remain_dogs;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setOffline_earning(double offline_earning) {
            this.offline_earning = offline_earning;
        }

        /**
         * Stores the given list as it is: passing null clears the field, and later changes the
         * caller makes to that list also show here.
         */
        public void setBox_info_list(List<BoxInfoListBean> box_info_list) {
            this.box_info_list = box_info_list;
        }

        public void setUnfinish_task_list(List<UnfinishTaskListBean> unfinish_task_list) {
            this.unfinish_task_list = unfinish_task_list;
        }

        public void setStore_info_list(List<StoreInfoListBean> store_info_list) {
            this.store_info_list = store_info_list;
        }


        /**
         * One entry of box_info_list, pairing an int reward type with a double reward value.
         */
        public static class BoxInfoListBean {
            public int reward_type;
            public double reward_value;

            public int getReward_type() {
                return reward_type;
            }

            public double getReward_value() {
                return reward_value;
            }

            public void setReward_type(int reward_type) {
                this.reward_type = reward_type;
            }

            public void setReward_value(double reward_value) {
                this.reward_value = reward_value;
            }
        }

        /**
         * One entry of unfinish_task_list, pairing a task id with an action number; both read 0
         * when unset.
         */
        public static class UnfinishTaskListBean {
            public int task_id;
            public int action;

            public int getTask_id() {
                return task_id;
            }

            public int getAction() {
                return action;
            }

            public void setTask_id(int task_id) {
                this.task_id = task_id;
            }

            public void setAction(int action) {
                this.action = action;
            }
        }

        /**
         * One entry of store_info_list: an int grade, a double price and an int price_type stored
         * alongside it.
         */
        public static class StoreInfoListBean {
            public int grade;
            public double price;
            public int price_type;

            public int getGrade() {
                return grade;
            }

            public double getPrice() {
                return price;
            }

            public int getPrice_type() {
                return price_type;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setPrice_type(int price_type) {
                this.price_type = price_type;
            }
        }

        /**
         * One entry of dog_info_list with type, grade, coordinate, speed and reward fields;
         * coordinate is a single int, not a pair.
         */
        public static class DogInfoListBean {

            public int type;
            public int grade;
            public int coordinate;
            public double speed;
            public int reward_type;
            public double reward_value;

            public int getType() {
                return type;
            }

            public int getGrade() {
                return grade;
            }

            public int getCoordinate() {
                return coordinate;
            }

            public double getSpeed() {
                return speed;
            }

            public int getReward_type() {
                return reward_type;
            }

            public double getReward_value() {
                return reward_value;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public void setCoordinate(int coordinate) {
                this.coordinate = coordinate;
            }

            public void setSpeed(double speed) {
                this.speed = speed;
            }

            public void setReward_type(int reward_type) {
                this.reward_type = reward_type;
            }

            public void setReward_value(double reward_value) {
                this.reward_value = reward_value;
            }
        }

        /**
         * State of the red envelope: a float total, an int daily_left_times, an enabled flag, an
         * int target, and start and end times held as plain strings.
         */
        public static class RedPacketPropStatusBean {

            public float total;
            public int daily_left_times;
            public boolean enabled;
            public int target;
            /**
             * The times stay raw strings with no parsing here; any comparison or formatting must
             * parse them first, and both are null when unset.
             */
            public String end_time;
            public String start_time;

            public float getTotal() {
                return total;
            }

            public void setTotal(float total) {
                this.total = total;
            }

            public int getDaily_left_times() {
                return daily_left_times;
            }

            public void setDaily_left_times(int daily_left_times) {
                this.daily_left_times = daily_left_times;
            }

            /**
             * enabled uses an is-prefixed getter and reads false when never set.
             */
            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public int getTarget() {
                return target;
            }

            public void setTarget(int target) {
                this.target = target;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }
        }
    }
}

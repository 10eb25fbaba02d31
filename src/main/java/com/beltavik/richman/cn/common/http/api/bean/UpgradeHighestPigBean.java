/*
 * Holds the result of an upgrade call as an outer code, message and data wrapper. The data carries
 * the new highest level, an event id, a coin total, reward fields, a remaining count and a nested
 * bonus object. Every member only stores and returns values, with no computation. The nested
 * DogBonus is an inner, non-static class, so each instance belongs to an enclosing DataBean
 * instance.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class UpgradeHighestPigBean {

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

        public int current_highest_level;
        public String event_id;
        /**
         * Null unless set, so check bonus_dog before reading any of its progress values.
         */
        public DogBonus bonus_dog;
        /**
         * total_coin_value is an int while reward_value is a double, so adding a reward to the
         * total and storing the result needs a cast back to int, which drops any fraction: 100 +
         * 2.5 cast to int gives 102.
         */
        public int total_coin_value;
        public double reward_value;
        public int reward_type;
        public int remain_dogs;

        public int getCurrent_highest_level() {
            return current_highest_level;
        }

        public String getEvent_id() {
            return event_id;
        }

        public DogBonus getBonus_dog() {
            return bonus_dog;
        }

        public int getTotal_coin_value() {
            return total_coin_value;
        }

        public double getReward_value() {
            return reward_value;
        }

        public int getReward_type() {
            return reward_type;
        }

        public int getRemain_dogs() {
            return remain_dogs;
        }

        public void setCurrent_highest_level(int current_highest_level) {
            this.current_highest_level = current_highest_level;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setBonus_dog(DogBonus bonus_dog) {
            this.bonus_dog = bonus_dog;
        }

        public void setTotal_coin_value(int total_coin_value) {
            this.total_coin_value = total_coin_value;
        }

        public void setReward_value(double reward_value) {
            this.reward_value = reward_value;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public void setRemain_dogs(int remain_dogs) {
            this.remain_dogs = remain_dogs;
        }

        /**
         * Not static, so a new instance needs an existing DataBean, written as data.new
         * DogBonus(); code that expects a no-argument constructor cannot create one, because the
         * constructor takes the enclosing instance.
         */
        public class DogBonus {

            /**
             * Three float fields, each 0.0 until set.
             */
            public float increase_progress;
            public float today_bonus_value;
            public float bonus_dog_progress;

            public void setIncrease_progress(float increase_progress) {
                this.increase_progress = increase_progress;
            }

            public void setToday_bonus_value(float today_bonus_value) {
                this.today_bonus_value = today_bonus_value;
            }

            public void setBonus_dog_progress(float bonus_dog_progress) {
                this.bonus_dog_progress = bonus_dog_progress;
            }

            public float getIncrease_progress() {
                return increase_progress;
            }

            public float getToday_bonus_value() {
                return today_bonus_value;
            }

            public float getBonus_dog_progress() {
                return bonus_dog_progress;
            }
        }
    }
}

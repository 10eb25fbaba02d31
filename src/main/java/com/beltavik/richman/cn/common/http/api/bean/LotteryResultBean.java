/*
 * Holds a lottery response as an outer code and message around one data part with an event id, the
 * current coin value and reward details. The classes only store and return values; getters hand
 * back exactly what setters stored, and the public fields allow direct access too. A missing data
 * part leaves data null, and unset numbers read as 0.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class LotteryResultBean {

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

        public String eventId;
        /**
         * current_coin_value is an int, so it only holds whole numbers, while reward_value below
         * is a double and can carry fractions.
         */
        public int current_coin_value;
        public double reward_value;
        public int reward_type;
        public int times;
        public int place_id;


        public int getCurrent_coin_value() {
            return current_coin_value;
        }

        public String getEventId() {
            return eventId;
        }

        public int getPlace_id() {
            return place_id;
        }

        public int getReward_type() {
            return reward_type;
        }

        public double getReward_value() {
            return reward_value;
        }

        public int getTimes() {
            return times;
        }

        public void setCurrent_coin_value(int current_coin_value) {
            this.current_coin_value = current_coin_value;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setPlace_id(int place_id) {
            this.place_id = place_id;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public void setReward_value(double reward_value) {
            this.reward_value = reward_value;
        }

        public void setTimes(int times) {
            this.times = times;
        }
    }
}

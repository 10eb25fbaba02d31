/*
 * Holds a check-in result: an int code, a message string and a nested DataBean with the check-in
 * fields. Each value can be reached through its public field or a matching accessor. Accessors
 * only read or assign the field, so there is no validation and no copying, unassigned references
 * stay null, and unassigned numbers stay 0.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class CheckInStatusAndRewardBean {
    public int code;
    public String message;
    /**
     * Null until setData or a direct assignment stores a DataBean, so callers must check it before
     * reading any check-in field.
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
     * Separate from the DataBean nested in CheckInStatusBean even though it repeats those fields;
     * the two are distinct types and neither can be assigned to the other.
     */
    public static class DataBean {
        public int today_double_status;
        public String event_id;
        public int period;
        public int reward_type;
        /**
         * reward_type, reward_value and current_coin_value have getters but no setters, so they
         * are only written through these public fields.
         */
        public double reward_value;
        public int current_coin_value;
        public String begin_date;
        public List<Integer> check_in_status;
        public List<Integer> daily_rewards_config;

        public String getBegin_date() {
            return begin_date;
        }

        public List<Integer> getCheck_in_status() {
            return check_in_status;
        }

        public int getCurrent_coin_value() {
            return current_coin_value;
        }

        public List<Integer> getDaily_rewards_config() {
            return daily_rewards_config;
        }

        public String getEvent_id() {
            return event_id;
        }

        public int getPeriod() {
            return period;
        }

        public int getReward_type() {
            return reward_type;
        }

        public double getReward_value() {
            return reward_value;
        }

        public int getToday_double_status() {
            return today_double_status;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through
         * getCheck_in_status.
         */
        public void setCheck_in_status(List<Integer> check_in_status) {
            this.check_in_status = check_in_status;
        }

        public void setDaily_rewards_config(List<Integer> daily_rewards_config) {
            this.daily_rewards_config = daily_rewards_config;
        }

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setToday_double_status(int today_double_status) {
            this.today_double_status = today_double_status;
        }
    }
}

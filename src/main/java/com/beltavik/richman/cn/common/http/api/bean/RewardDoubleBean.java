/*
 * Reply to a reward doubling request: a code and a message, plus data holding the coin total, a
 * reward type and the reward value.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class RewardDoubleBean {

    public String message;
    public DataBean data;
    public int code;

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

    public static class DataBean {
        public int total_coin_value;
        public int reward_type;
        /**
         * reward_value is a double, unlike the int coin total, so it can carry fractional amounts
         * such as 0.3.
         */
        public double reward_value;

        public int getTotal_coin_value() {
            return total_coin_value;
        }

        public int getReward_type() {
            return reward_type;
        }

        public double getReward_value() {
            return reward_value;
        }
    }
}

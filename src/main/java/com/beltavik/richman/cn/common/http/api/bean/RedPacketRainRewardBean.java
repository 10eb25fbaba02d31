/*
 * Response for a red packet rain reward: a code, a message, and a data object carrying the reward
 * amount as an int.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class RedPacketRainRewardBean {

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

    /**
     * data is null until set. reward_value has only a getter and defaults to 0.
     */
    public static class DataBean {
        public int reward_value;

        public int getReward_value() {
            return reward_value;
        }
    }
}

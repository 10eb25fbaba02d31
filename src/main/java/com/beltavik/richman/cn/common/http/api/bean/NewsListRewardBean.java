/*
 * Response for a news list reward: a code and a message, plus a data object with an event id and a
 * coin total.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class NewsListRewardBean {

    public String message;
    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    /** The granted reward and the player's coins after it. */
    public static class DataBean {
        /**
         * DataBean has no accessors, so event_id and total_coin_value are read as public fields.
         */
        public String event_id;
        public int total_coin_value;
    }
}

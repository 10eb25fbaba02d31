/*
 * Lottery info response: a code and a message wrap data holding a times count and a list of reward
 * rules.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class LotteryInfoBean {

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
        public int times;
        public List<RewardsRulesBean> rewards_rules;

        public int getTimes() {
            return times;
        }

        /**
         * Each rule is a type string, an int value and a placeid. Rules have no accessors, so
         * their fields are read directly, and getTimes is the only getter on DataBean.
         */
        public static class RewardsRulesBean {
            public String type;
            public int value;
            public int placeid;
        }
    }
}

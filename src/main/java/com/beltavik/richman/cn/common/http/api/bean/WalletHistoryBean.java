/*
 * A reward-history reply: a code and a message plus a data block whose reward_list holds one entry
 * per reward, each with a name, a long date and an int value. Only the outer type has setters.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class WalletHistoryBean {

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
        /**
         * Null rather than empty when the reply omits it; getReward_list returns this same list
         * object, so a change made through it changes this bean.
         */
        public List<RewardListBean> reward_list;

        public List<RewardListBean> getReward_list() {
            return reward_list;
        }

        public static class RewardListBean {
            public String name;
            public long date;
            public int value;

            public String getName() {
                return name;
            }

            public long getDate() {
                return date;
            }

            public int getValue() {
                return value;
            }
        }
    }
}

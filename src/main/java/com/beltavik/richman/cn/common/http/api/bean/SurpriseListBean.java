/*
 * Holds a list of surprises inside an outer code, message and data wrapper, each surprise carrying
 * an id, a reward type and an int reward value. Values are only stored and returned, and the list
 * getter gives back the stored list itself, which is null until set.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class SurpriseListBean {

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
        public List<SurpriseBean> surprise_list;

        /**
         * The accessors have camel-case names, getSurpriseList and setSurpriseList, while the
         * field stays surprise_list, so the field name and the accessor names differ.
         */
        public List<SurpriseBean> getSurpriseList() {
            return surprise_list;
        }

        public void setSurpriseList(List<SurpriseBean> surprise_list) {
            this.surprise_list = surprise_list;
        }

        public static class SurpriseBean {
            public String surprise_id;
            public int reward_type;
            /**
             * reward_value is an int here, whereas the other beans hold it as a double, so a
             * fractional reward cannot be stored.
             */
            public int reward_value;

            public int getRewardType() {
                return reward_type;
            }

            public int getRewardValue() {
                return reward_value;
            }

            public String getSurpriseId() {
                return surprise_id;
            }

            public void setRewardType(int reward_type) {
                this.reward_type = reward_type;
            }

            public void setRewardValue(int reward_value) {
                this.reward_value = reward_value;
            }

            public void setSurpriseId(String surprise_id) {
                this.surprise_id = surprise_id;
            }
        }
    }
}

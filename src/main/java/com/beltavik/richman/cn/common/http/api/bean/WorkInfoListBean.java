/*
 * A work-list reply: a code and a message around a list of work items. Each item has an id, a
 * name, a needed time and a last time, a status, remaining times, and a reward type and value.
 * Unlike the wallet and withdraw types, the item type has a setter for every field, so a caller
 * can change an item in place without fetching the list again.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class WorkInfoListBean {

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
         * Null when the reply carries no list; getWork_list hands out this same list, so an edit
         * through it is seen by every holder of the bean.
         */
        public List<WorkListBean> work_list;

        public List<WorkListBean> getWork_list() {
            return work_list;
        }

        /**
         * Each getter and setter reads or writes its field as it is, with no checks, so a negative
         * remain_times or an unlisted status is stored unchanged.
         */
        public static class WorkListBean {
            public int id;
            public String name;
            /**
             * need_work_time and last_time are plain ints; nothing here ties one to the other or
             * fixes their unit.
             */
            public int need_work_time;
            public int last_time;
            public int status;
            public int remain_times;
            public int reward_type;
            public int reward_value;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getNeed_work_time() {
                return need_work_time;
            }

            public int getLast_time() {
                return last_time;
            }

            public int getStatus() {
                return status;
            }

            public int getRemain_times() {
                return remain_times;
            }

            public int getReward_type() {
                return reward_type;
            }

            public int getReward_value() {
                return reward_value;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNeed_work_time(int need_work_time) {
                this.need_work_time = need_work_time;
            }

            public void setLast_time(int last_time) {
                this.last_time = last_time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setRemain_times(int remain_times) {
                this.remain_times = remain_times;
            }

            public void setReward_type(int reward_type) {
                this.reward_type = reward_type;
            }

            public void setReward_value(int reward_value) {
                this.reward_value = reward_value;
            }
        }
    }
}

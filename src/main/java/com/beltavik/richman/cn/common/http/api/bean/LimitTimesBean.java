/*
 * Holds a response of six int counters in a DataBean, alongside a code and a message. The fields
 * are named for coin buy, news list, prop, box, news timer and free update. The fields and the
 * accessors give the same values, and no setter checks its argument, so negative values are stored
 * as given.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class LimitTimesBean {

    public String message;
    /**
     * Null until assigned, so getData can return null and callers must check it first.
     */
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
     * Every field is an int that defaults to 0, so a DataBean whose fields were never set cannot
     * be told apart from one that reports zero for each counter.
     */
    public static class DataBean {
        /**
         * The names line up with the daily_times settings of the prop, box, news and free-update
         * rules in ConfigBean, but nothing in either class links the two.
         */
        public int last_coin_buy_times;
        public int last_news_list_times;
        public int last_prop_times;
        public int last_box_times;
        public int last_news_timer_times;
        public int last_free_update_times;

        public int getLast_box_times() {
            return last_box_times;
        }

        public int getLast_coin_buy_times() {
            return last_coin_buy_times;
        }

        public int getLast_free_update_times() {
            return last_free_update_times;
        }

        public int getLast_news_list_times() {
            return last_news_list_times;
        }

        public int getLast_news_timer_times() {
            return last_news_timer_times;
        }

        public int getLast_prop_times() {
            return last_prop_times;
        }

        public void setLast_box_times(int last_box_times) {
            this.last_box_times = last_box_times;
        }

        public void setLast_coin_buy_times(int last_coin_buy_times) {
            this.last_coin_buy_times = last_coin_buy_times;
        }

        public void setLast_free_update_times(int last_free_update_times) {
            this.last_free_update_times = last_free_update_times;
        }

        public void setLast_news_list_times(int last_news_list_times) {
            this.last_news_list_times = last_news_list_times;
        }

        public void setLast_news_timer_times(int last_news_timer_times) {
            this.last_news_timer_times = last_news_timer_times;
        }

        public void setLast_prop_times(int last_prop_times) {
            this.last_prop_times = last_prop_times;
        }
    }
}

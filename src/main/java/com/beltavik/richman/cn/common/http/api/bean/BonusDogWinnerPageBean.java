/*
 * One page of bonus dog winners. A response code and message wrap data that holds the page number
 * and a list of WinnerInfo entries, each with a name and a long time value.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class BonusDogWinnerPageBean {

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
        public int page;
        /**
         * winners is null until set, and getWinners returns the list object itself.
         */
        public List<WinnerInfo> winners;

        public int getPage() {
            return page;
        }

        public List<WinnerInfo> getWinners() {
            return winners;
        }

        public static class WinnerInfo {
            public String name;
            /**
             * time is held as a long and has only a getter.
             */
            public long time;

            public String getName() {
                return name;
            }

            public long getTime() {
                return time;
            }
        }
    }
}

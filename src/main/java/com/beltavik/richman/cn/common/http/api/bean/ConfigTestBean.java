/*
 * Holds a response with a code, a message and a DataBean that carries five Object-typed slots,
 * config_1, config_3, config_5, config_7 and config_9, plus an int current_config. Accessors only
 * read or store the reference.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class ConfigTestBean {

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
         * Typed Object, so whatever is stored has no compile-time shape; callers must check the
         * runtime type before casting, and the slot is null until assigned.
         */
        public Object config_3;
        public Object config_9;
        public Object config_7;
        public Object config_5;
        public Object config_1;
        /**
         * A plain int that defaults to 0, and nothing here ties its value to any of the five
         * slots.
         */
        public int current_config;

        public Object getConfig_1() {
            return config_1;
        }

        public Object getConfig_3() {
            return config_3;
        }

        public Object getConfig_5() {
            return config_5;
        }

        public Object getConfig_7() {
            return config_7;
        }

        public Object getConfig_9() {
            return config_9;
        }

        public int getCurrent_config() {
            return current_config;
        }

        public void setConfig_1(Object config_1) {
            this.config_1 = config_1;
        }

        public void setConfig_3(Object config_3) {
            this.config_3 = config_3;
        }

        public void setConfig_5(Object config_5) {
            this.config_5 = config_5;
        }

        public void setConfig_7(Object config_7) {
            this.config_7 = config_7;
        }

        public void setConfig_9(Object config_9) {
            this.config_9 = config_9;
        }

        public void setCurrent_config(int current_config) {
            this.current_config = current_config;
        }
    }
}

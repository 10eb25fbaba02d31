/*
 * A withdrawal reply: a code, a message and a data block holding one int, bonus_coin_value, which
 * reads 0 both when absent and when it really is zero.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class WithdrawBean {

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
        public int bonus_coin_value;

        public int getBonus_coin_value() {
            return bonus_coin_value;
        }
    }
}

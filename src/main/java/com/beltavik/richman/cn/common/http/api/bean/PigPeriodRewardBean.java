/*
 * Holds a single int, remain_dogs, with a getter and setter, and unlike the other beans it has no
 * code, message or data wrapper.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class PigPeriodRewardBean {

    public int remain_dogs;

    public int getRemain_dogs() {
        return remain_dogs;
    }

    public void setRemain_dogs(int remain_dogs) {
        this.remain_dogs = remain_dogs;
    }
}

/*
 * A push-settings request: an on/off flag, the user id, a strategy id, a list of hours and an
 * inactive hour. It is filled through setters only.
 */
package com.beltavik.richman.cn.common.http.api.requestbody;

import java.util.List;

public class PushSettingRequestBody {

    /**
     * Defaults to false, so a body built without setPush_enable carries false.
     */
    public boolean push_enable;
    public String user_id;
    public int strategy_id;
    /**
     * The setter stores the caller's list itself, so a later change to that list changes this body
     * too.
     */
    public List<Integer> push_hours;
    public int inactive_hour;

    public void setPush_enable(boolean push_enable) {
        this.push_enable = push_enable;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setStrategy_id(int strategy_id) {
        this.strategy_id = strategy_id;
    }

    public void setPush_hours(List<Integer> push_hours) {
        this.push_hours = push_hours;
    }

    public void setInactive_hour(int inactive_hour) {
        this.inactive_hour = inactive_hour;
    }
}

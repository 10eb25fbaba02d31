/*
 * A write-only request of three strings: a target, its value and the user id. A field left unset
 * stays null.
 */
package com.beltavik.richman.cn.common.http.api.requestbody;

public class PushOpenRequestBody {

    public String target;
    public String target_value;
    public String user_id;

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTarget_value(String target_value) {
        this.target_value = target_value;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}

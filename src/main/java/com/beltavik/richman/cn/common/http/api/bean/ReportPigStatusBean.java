/*
 * Reply to a pig status report: only a result code and a message, with public fields and
 * accessors.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class ReportPigStatusBean {

    public String message;
    public int code;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

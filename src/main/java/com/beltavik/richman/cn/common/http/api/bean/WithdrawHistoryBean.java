/*
 * A withdrawal-history reply: a code and a message around a list of records, each with a double
 * cash amount, a long withdraw_time and an int withdraw_status. The nested types offer getters
 * only.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class WithdrawHistoryBean {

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
         * Null when missing from the reply; the getter returns the stored list itself, so edits
         * through it show in this bean.
         */
        public List<WithdrawRecordBean> withdraw_record;

        public List<WithdrawRecordBean> getWithdraw_record() {
            return withdraw_record;
        }

        public static class WithdrawRecordBean {
            /**
             * cash_num is a double, while the wallet amounts are float, so the two differ in
             * precision when compared.
             */
            public double cash_num;
            public long withdraw_time;
            public int withdraw_status;

            public double getCash_num() {
                return cash_num;
            }

            public long getWithdraw_time() {
                return withdraw_time;
            }

            public int getWithdraw_status() {
                return withdraw_status;
            }
        }
    }
}

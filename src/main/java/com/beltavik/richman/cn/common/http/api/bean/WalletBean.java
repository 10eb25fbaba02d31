/*
 * A wallet reply: a code and a message around a data block. The block holds the coin count, the
 * red packet and target cash amounts, the invite and daily withdrawal counts, the past withdrawal
 * records as strings, and a list of withdrawal options. Only the outer type has setters; the
 * nested types are filled by writing their public fields and read through getters.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class WalletBean {

    public String message;
    /**
     * Stays null when the reply had no data block, so anything read through getData() needs a null
     * check first.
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
     * Every number defaults to 0 and both lists default to null when absent, and nothing here
     * changes them after they are written.
     */
    public static class DataBean {
        public int current_pig_coin;
        /**
         * red_packet and target_cash_value are float, so a decimal such as 0.1 is kept only
         * approximately; cash in the options is a double.
         */
        public float red_packet;
        public float target_cash_value;
        public int invited_count;
        public int today_withdraw_times;
        public List<String> withdraw_records;
        public List<WithdrawConfigBean> withdraw_config;

        public int getCurrent_pig_coin() {
            return current_pig_coin;
        }

        public float getRed_packet() {
            return red_packet;
        }

        public float getTarget_cash_value() {
            return target_cash_value;
        }

        public int getInvited_count() {
            return invited_count;
        }

        public int getToday_withdraw_times() {
            return today_withdraw_times;
        }

        public List<String> getWithdraw_records() {
            return withdraw_records;
        }

        public List<WithdrawConfigBean> getWithdraw_config() {
            return withdraw_config;
        }

        /**
         * One withdrawal option: a cash amount with level, invitee and coin thresholds, a shown
         * coin bonus, a status and a count. All are read-only through getters.
         */
        public static class WithdrawConfigBean {
            public double cash;
            public int restrict_level;
            public int restrict_invitee;
            public int coin_threshold;
            public int coin_bonus_show;
            public int status;
            public int count;

            public double getCash() {
                return cash;
            }

            public int getRestrict_level() {
                return restrict_level;
            }

            public int getRestrict_invitee() {
                return restrict_invitee;
            }

            public int getCoin_threshold() {
                return coin_threshold;
            }

            public int getCoin_bonus_show() {
                return coin_bonus_show;
            }

            public int getStatus() {
                return status;
            }

            public int getCount() {
                return count;
            }
        }
    }
}

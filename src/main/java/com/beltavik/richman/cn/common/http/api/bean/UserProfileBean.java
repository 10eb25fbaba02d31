/*
 * Holds a user profile response as an outer code, message and data wrapper. The data carries ids,
 * a token, account ids, invite fields, timestamps, display fields, and coin and reward counters.
 * Each getter returns its field as stored, and each setter overwrites it with no checks, so null
 * strings and any int value are accepted.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class UserProfileBean {

    public int code;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        public String user_id;
        /**
         * is_invited is an int, not a boolean, and this class does not limit it to 0 and 1.
         */
        public int is_invited;
        /**
         * status, invite_status and reward_status are three separate int fields, and no constants
         * for them are defined here.
         */
        public int status;
        /**
         * A token field separate from the token in LoginUserBean's data; nothing here keeps the
         * two in step.
         */
        public String user_token;
        /**
         * phone_id, wx_id and qq_id are independent strings, and each is null when unset.
         */
        public String phone_id;
        public String wx_id;
        public String qq_id;
        public String invite_code;
        /**
         * updated and created are Strings here, while LoginUserBean stores created as a long, so
         * the two cannot be compared without parsing.
         */
        public String updated;
        public String created;
        public String user_name;
        public String head_image_url;
        /**
         * total_coin_value is an int, so it holds at most 2147483647, and arithmetic past that
         * wraps to a negative number.
         */
        public int total_coin_value;
        public int invite_status;
        public int reward_status;
        /**
         * share_reward_value is an int, unlike the double reward values in the other beans, so it
         * cannot hold a fraction.
         */
        public int share_reward_value;

        public String getUser_id() {
            return user_id;
        }

        public int getIs_invited() {
            return is_invited;
        }

        public int getStatus() {
            return status;
        }

        public String getUser_token() {
            return user_token;
        }

        public String getPhone_id() {
            return phone_id;
        }

        public String getWx_id() {
            return wx_id;
        }

        public String getQq_id() {
            return qq_id;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getUpdated() {
            return updated;
        }

        public String getCreated() {
            return created;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_image_url() {
            return head_image_url;
        }

        public int getTotal_coin_value() {
            return total_coin_value;
        }

        public int getInvite_status() {
            return invite_status;
        }

        public int getReward_status() {
            return reward_status;
        }

        public int getShare_reward_value() {
            return share_reward_value;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setIs_invited(int is_invited) {
            this.is_invited = is_invited;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUser_token(String user_token) {
            this.user_token = user_token;
        }

        public void setPhone_id(String phone_id) {
            this.phone_id = phone_id;
        }

        public void setWx_id(String wx_id) {
            this.wx_id = wx_id;
        }

        public void setQq_id(String qq_id) {
            this.qq_id = qq_id;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setHead_image_url(String head_image_url) {
            this.head_image_url = head_image_url;
        }

        public void setTotal_coin_value(int total_coin_value) {
            this.total_coin_value = total_coin_value;
        }

        public void setInvite_status(int invite_status) {
            this.invite_status = invite_status;
        }

        public void setReward_status(int reward_status) {
            this.reward_status = reward_status;
        }

        public void setShare_reward_value(int share_reward_value) {
            this.share_reward_value = share_reward_value;
        }
    }
}

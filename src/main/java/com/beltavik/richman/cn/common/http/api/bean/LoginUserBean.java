/*
 * Holds a login result in three layers: an outer code and message around a data part, the data
 * part carrying a token and a user-info object, and the user info carrying identity, display and
 * coin fields. Nothing is computed; each getter returns exactly what its setter stored, and every
 * field is also public, so reads and writes can bypass the accessors. Unset fields keep Java
 * defaults: 0 for numbers and null for strings and the nested objects, so reaching user info needs
 * a null check on data first.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class LoginUserBean {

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

        public String token;
        /**
         * The field and its accessors keep the snake_case name, so the getter is getUser_info
         * rather than getUserInfo.
         */
        public UserInfoBean user_info;

        public String getToken() {
            return token;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public static class UserInfoBean {

            public String uid;
            public String head_image;
            public String name;
            public int pig_coin_value;
            /**
             * A long, unlike the String created field in UserProfileBean.DataBean, so it holds
             * whole numbers beyond the int range and cannot be compared with that field without
             * parsing.
             */
            public long created;

            public String getUid() {
                return uid;
            }

            public String getHead_image() {
                return head_image;
            }

            public String getName() {
                return name;
            }

            public int getPig_coin_value() {
                return pig_coin_value;
            }

            public long getCreated() {
                return created;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setHead_image(String head_image) {
                this.head_image = head_image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPig_coin_value(int pig_coin_value) {
                this.pig_coin_value = pig_coin_value;
            }

            public void setCreated(long created) {
                this.created = created;
            }
        }
    }
}

/*
 * Holds a bonus-dog status response: a code, a message and a DataBean with four int counts and two
 * float values. Accessors read and assign fields directly with no checks, so unassigned counts
 * read as 0 and an unassigned data reads as null.
 */
package com.beltavik.richman.cn.common.http.api.bean;

public class DogBonusInfoBean {

    public String message;
    /**
     * Null until assigned, so check it before chaining getData() into any DataBean getter.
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

    public static class DataBean {
        public int last_bonus_dog;
        public int my_bonus_dog;
        public int today_output_bonus_dog;
        public int total_output_bonus_dog;
        /**
         * A float, so it keeps only about seven significant digits, and nothing here limits its
         * range.
         */
        public float bonus_dog_progress;
        /**
         * Also a float, unlike the int counts beside it, so arithmetic that combines them promotes
         * the counts to float.
         */
        public float today_bonus_value;

        public float getBonus_dog_progress() {
            return bonus_dog_progress;
        }

        public int getLast_bonus_dog() {
            return last_bonus_dog;
        }

        public int getMy_bonus_dog() {
            return my_bonus_dog;
        }

        public float getToday_bonus_value() {
            return today_bonus_value;
        }

        public int getToday_output_bonus_dog() {
            return today_output_bonus_dog;
        }

        public int getTotal_output_bonus_dog() {
            return total_output_bonus_dog;
        }

        /**
         * Stores the value as given, so a negative or out-of-range progress is kept without
         * complaint.
         */
        public void setBonus_dog_progress(float bonus_dog_progress) {
            this.bonus_dog_progress = bonus_dog_progress;
        }

        public void setLast_bonus_dog(int last_bonus_dog) {
            this.last_bonus_dog = last_bonus_dog;
        }

        public void setMy_bonus_dog(int my_bonus_dog) {
            this.my_bonus_dog = my_bonus_dog;
        }

        public void setToday_bonus_value(float today_bonus_value) {
            this.today_bonus_value = today_bonus_value;
        }

        public void setToday_output_bonus_dog(int today_output_bonus_dog) {
            this.today_output_bonus_dog = today_output_bonus_dog;
        }

        public void setTotal_output_bonus_dog(int total_output_bonus_dog) {
            this.total_output_bonus_dog = total_output_bonus_dog;
        }
    }
}

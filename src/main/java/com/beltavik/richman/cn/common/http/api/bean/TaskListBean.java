/*
 * Holds two task lists, game tasks and daily tasks, under an outer code, message and data wrapper.
 * Each entry type stores an id, a name, a reward type and value, and a status; daily tasks add
 * finished_times, action_id and require_times. Getters return fields unchanged, and the list
 * getters return the stored lists themselves, each null until set. No method here compares
 * finished_times with require_times, so a reader wanting progress must work it out, for example 2
 * of 5 when finished_times is 2 and require_times is 5.
 */
package com.beltavik.richman.cn.common.http.api.bean;

import java.util.List;

public class TaskListBean {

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
        /**
         * Two separate lists with different element types; an empty daily list and an unset one
         * differ, since only the unset one is null.
         */
        public List<GameTasksBean> game_tasks;
        public List<DailyTasksBean> daily_tasks;

        public List<GameTasksBean> getGame_tasks() {
            return game_tasks;
        }

        public List<DailyTasksBean> getDaily_tasks() {
            return daily_tasks;
        }

        public void setGame_tasks(List<GameTasksBean> game_tasks) {
            this.game_tasks = game_tasks;
        }

        public void setDaily_tasks(List<DailyTasksBean> daily_tasks) {
            this.daily_tasks = daily_tasks;
        }

        /**
         * Entry of game_tasks; its fields match the first five of DailyTasksBean, but the two
         * classes are unrelated types, so one cannot stand in for the other.
         */
        public static class GameTasksBean {

            public int id;
            public String name;
            public int reward_type;
            public double reward_value;
            /**
             * status is a plain int, and no constants for it are defined in this class.
             */
            public int status;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getReward_type() {
                return reward_type;
            }

            public double getReward_value() {
                return reward_value;
            }

            public int getStatus() {
                return status;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setReward_type(int reward_type) {
                this.reward_type = reward_type;
            }

            public void setReward_value(double reward_value) {
                this.reward_value = reward_value;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * Entry of daily_tasks, adding three int counters to the fields a game task has.
         */
        public static class DailyTasksBean {

            public int id;
            public String name;
            public int reward_type;
            public double reward_value;
            public int status;
            /**
             * finished_times and require_times are independent ints; this class does not stop
             * finished_times from exceeding require_times or either from being negative.
             */
            public int finished_times;
            public int action_id;
            public int require_times;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getReward_type() {
                return reward_type;
            }

            public double getReward_value() {
                return reward_value;
            }

            public int getStatus() {
                return status;
            }

            public int getFinished_times() {
                return finished_times;
            }

            public int getAction_id() {
                return action_id;
            }

            public int getRequire_times() {
                return require_times;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setReward_type(int reward_type) {
                this.reward_type = reward_type;
            }

            public void setReward_value(double reward_value) {
                this.reward_value = reward_value;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setFinished_times(int finished_times) {
                this.finished_times = finished_times;
            }

            public void setAction_id(int action_id) {
                this.action_id = action_id;
            }

            public void setRequire_times(int require_times) {
                this.require_times = require_times;
            }
        }
    }
}

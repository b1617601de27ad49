/*
 * Wraps an int code and a nested DataBean of avatar, username and points strings.
 */
package com.priterix.bookstore.bean;

public class UserInfo {
    /**
     * A primitive int, so code is 0 until setCode runs.
     */
    private int code;
    /**
     * null until setData is called, so getData().getUsername() needs a null check first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be built without an outer UserInfo.
     */
    public static class DataBean {
        private String avatar;
        private String username;
        private String points;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }
    }
}

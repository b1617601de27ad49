/*
 * Holds three text values for one entry, academy_name, avatar and username, each read and written
 * through a plain getter and setter with no checks, so every field stays null until its setter
 * runs.
 */
package com.priterix.bookstore.bean;

public class GuanzhuBean {
    private String academy_name;
    private String avatar;
    private String username;

    public String getAcademy_name() {
        return academy_name;
    }

    public void setAcademy_name(String academy_name) {
        this.academy_name = academy_name;
    }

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
}

/*
 * Holds three text values for one search result, id, username and avatar, each null until set and
 * returned unchanged by its getter.
 */
package com.priterix.bookstore.bean;

public class SearchContactBean {
    private String id;
    private String username;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

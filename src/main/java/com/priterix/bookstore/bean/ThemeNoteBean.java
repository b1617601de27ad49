/*
 * Carries twelve strings for one theme entry with its image, author details, follow flag, counters
 * and creation time. Its fields match the theme and author fields of ShengyinBean but leave out
 * price, payment and academy data, and nothing converts between the two classes.
 */
package com.priterix.bookstore.bean;

/**
 * Not Serializable, so it cannot be put into an Intent as a Serializable extra without change.
 */
public class ThemeNoteBean {
    private String theme_id;
    private String theme_name;
    private String description;
    private String book_image;
    /**
     * user_id, username and avatar are set separately, and nothing keeps them in step.
     */
    private String user_id;
    private String username;
    private String avatar;
    /**
     * is_follow is a string flag that this class does not interpret.
     */
    private String is_follow;
    /**
     * The three counters are strings, so a caller updating a count must parse it, handle null and
     * write it back through the setter.
     */
    private String collect_num;
    private String comment_num;
    private String reward_num;
    /**
     * create_time is unparsed text, left as it was supplied.
     */
    private String create_time;

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

/*
 * Holds one book as a flat set of string fields, including the counts and create_time. It is
 * Serializable, so an instance can be put whole into an Intent or Bundle extra. Subclasses may
 * override the getters: BookInfo does for id, name, description, academy id, type, class id, class
 * name and image, reading its nested data instead. On such a subclass the matching setters still
 * write these fields, but the overridden getters ignore them, so code should always read values
 * through the getters.
 */
package com.priterix.bookstore.bean;

import java.io.Serializable;

public class BookBean implements Serializable {
    private String book_id;
    private String book_name;
    private String book_image;
    private String description;
    private String academy_id;
    private String academy_name;
    private String class_id;
    private String class_name;
    private String type;
    private String status;
    private String user_id;
    private String username;
    private String avatar;
    /**
     * collect_num, comment_num and reward_num are strings; display them as they are, and parse
     * them with a null check before any arithmetic.
     */
    private String collect_num;
    private String comment_num;
    private String reward_num;
    /**
     * Kept as text in whatever form it was set; nothing here parses or formats it, so ordering by
     * time needs parsing first.
     */
    private String create_time;

    public String getBook_id() {
        return book_id;
    }

    /**
     * On BookInfo this setter still writes the field, yet getBook_id returns data's id, so a value
     * set here is not read back there.
     */
    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAcademy_id() {
        return academy_id;
    }

    public void setAcademy_id(String academy_id) {
        this.academy_id = academy_id;
    }

    public String getAcademy_name() {
        return academy_name;
    }

    public void setAcademy_name(String academy_name) {
        this.academy_name = academy_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

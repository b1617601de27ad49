/*
 * Holds one sound entry's detail fields, all as Strings, including counts, the duration and flags
 * such as is_new and is_collect. Callers must parse them before doing arithmetic or comparing them
 * as numbers. Every field except theme_id has a plain getter and setter with no validation.
 */
package com.priterix.bookstore.bean;

public class ThemeShengyinDetailBean {

    private String is_new;
    private String collect_num;
    private String is_collect;
    /**
     * Text value. Code that needs a number must parse it and handle null or non-numeric text
     * itself.
     */
    private String second;
    private String name;
    /**
     * Holds the audio reference as given. Nothing here checks its form.
     */
    private String audio;
    private String create_time;
    private String sound_id;
    private String comment_num;
    private String book_image;
    private String book_description;
    private String user_id;
    private String reward_num;
    private String academy_id;
    /**
     * Only this field lacks a setter. Nothing in the class assigns it, so it keeps whatever was
     * written into the field directly, or null.
     */
    private String theme_id;

    /**
     * Read-only accessor. It returns null unless the field was filled without a setter.
     */
    public String getTheme_id() {
        return theme_id;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getAcademy_id() {
        return academy_id;
    }

    public void setAcademy_id(String academy_id) {
        this.academy_id = academy_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBook_description() {
        return book_description;
    }

    public void setBook_description(String book_description) {
        this.book_description = book_description;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSound_id() {
        return sound_id;
    }

    public void setSound_id(String sound_id) {
        this.sound_id = sound_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }
}

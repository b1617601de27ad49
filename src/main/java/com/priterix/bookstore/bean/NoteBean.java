/*
 * Holds one note record: its note_id, the academy_id and user_id attached to it, its description
 * and cover image, a creation time, three counts and an is_collect flag. Every field is a String
 * with a plain accessor, so numbers and flags arrive as text and default to null.
 */
package com.priterix.bookstore.bean;

public class NoteBean {
    /**
     * The key field is named note_id here, while NoteListBean names its key id, so the two beans
     * do not share getter names.
     */
    private String note_id;
    private String academy_id;
    private String user_id;
    private String description;
    private String cover_image;
    private String create_time;
    /**
     * collect_num, comment_num and reward_num are counts in text form; Integer.parseInt("5") + 1
     * gives 6, while parsing null throws NumberFormatException.
     */
    private String collect_num;
    private String comment_num;
    private String reward_num;
    /**
     * is_collect is text rather than boolean and null when unset, so call equals on the constant
     * side to avoid a NullPointerException.
     */
    private String is_collect;

    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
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
}

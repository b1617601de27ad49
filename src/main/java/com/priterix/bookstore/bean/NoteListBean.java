/*
 * Carries one note row combined with its author's user_id, username and avatar, so a single object
 * holds both the note and who wrote it. All ten fields are Strings with accessors that store and
 * return them as given.
 */
package com.priterix.bookstore.bean;

public class NoteListBean {
    private String id;
    private String note_name;
    private String description;
    /**
     * A single image string here, whereas MyNotes rows hold cover_image as a list, so the two are
     * not interchangeable.
     */
    private String cover_image;
    private String user_id;
    private String username;
    private String avatar;
    /**
     * comment_num, exceptional_num and likeNum are counts in text; the last uses camelCase, so its
     * bean property name is likeNum.
     */
    private String comment_num;
    private String exceptional_num;
    private String likeNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote_name() {
        return note_name;
    }

    public void setNote_name(String note_name) {
        this.note_name = note_name;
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

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getExceptional_num() {
        return exceptional_num;
    }

    public void setExceptional_num(String exceptional_num) {
        this.exceptional_num = exceptional_num;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }
}

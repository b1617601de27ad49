/*
 * Holds one comment with its id, author user_id, avatar, user_name, content and added_time, all as
 * strings. Unlike CommentgetList entries, it keeps user_id, so code can tell whose comment a row
 * is.
 */
package com.priterix.bookstore.bean;

/**
 * A comment: a row of CommentAdapter.
 */
public class CommentBean {
    private String id;
    private String user_id;
    private String avatar;
    private String user_name;
    private String content;
    /**
     * Plain text in whatever form it was set; sorting by it needs parsing first.
     */
    private String added_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdded_time() {
        return added_time;
    }

    public void setAdded_time(String added_time) {
        this.added_time = added_time;
    }
}

/*
 * Holds seven strings for one entry: id, book_name, cover_image, username, avatar, update_time and
 * return_time, each stored and returned unchanged.
 */
package com.priterix.bookstore.bean;

/**
 * Not Serializable, so it cannot travel as a Serializable extra as written.
 */
public class WdjyBean {
    private String id;
    private String book_name;
    /**
     * cover_image is a single string here, unlike the list that getList uses.
     */
    private String cover_image;
    private String username;
    private String avatar;
    /**
     * update_time and return_time are unparsed text and no method compares them, so any comparison
     * between them must parse both and handle null.
     */
    private String update_time;
    private String return_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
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

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getReturn_time() {
        return return_time;
    }

    public void setReturn_time(String return_time) {
        this.return_time = return_time;
    }
}

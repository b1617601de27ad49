/*
 * Holds five text values for one row, id, name, cover_image, username and create_time, each stored
 * and returned unchanged.
 */
package com.priterix.bookstore.bean;

/**
 * A recording of an academy: a row of MyShengyinAdapter.
 */
public class MyShengyinBean {
    private String id;
    private String name;
    private String cover_image;
    private String username;
    /**
     * create_time stays raw text; sorting these strings matches time order only if every value
     * uses the same fixed-width format.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

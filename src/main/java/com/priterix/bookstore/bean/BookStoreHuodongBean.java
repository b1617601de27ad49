/*
 * Holds one entry with id, name, description, a joinnum string and a list of cover image strings.
 * The cover list may be null or empty, so code showing one picture checks both before taking an
 * element; joinnum needs parsing before any arithmetic.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class BookStoreHuodongBean {
    private String id;
    private String name;
    private String description;
    private String joinnum;
    /**
     * A list, unlike the single cover string in BookStoreBookListBean.
     */
    private List<String> cover_image;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJoinnum() {
        return joinnum;
    }

    public void setJoinnum(String joinnum) {
        this.joinnum = joinnum;
    }

    public List<String> getCover_image() {
        return cover_image;
    }

    public void setCover_image(List<String> cover_image) {
        this.cover_image = cover_image;
    }
}

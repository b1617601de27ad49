/*
 * Holds one article as strings: id, title, url, image, description and create_time. Nothing here
 * checks that url or image hold usable values, so callers handle null or empty text before loading
 * either.
 */
package com.priterix.bookstore.bean;

/**
 * A culture article: a row of CultureAdapter.
 */
public class CultureBean {
    private String id;
    private String title;
    private String url;
    private String image;
    private String description;
    /**
     * Plain text in whatever form it was set; sorting by it needs parsing first.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

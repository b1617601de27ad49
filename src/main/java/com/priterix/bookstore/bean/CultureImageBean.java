/*
 * Holds an image, url and description as plain strings with no checks.
 */
package com.priterix.bookstore.bean;

public class CultureImageBean {
    private String image;
    private String url;
    private String description;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

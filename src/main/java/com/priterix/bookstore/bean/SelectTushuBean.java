/*
 * Carries three strings for one book entry, id, book_name and book_image, through plain accessors
 * that store and return values unchanged.
 */
package com.priterix.bookstore.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the default one.
 */
public class SelectTushuBean implements Serializable {
    private String id;
    private String book_name;
    private String book_image;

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

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }
}

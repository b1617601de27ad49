/*
 * Holds four text values for one row, with accessors that store and return them unchanged.
 */
package com.priterix.bookstore.bean;

/**
 * One of my books with borrow applications (借阅申请): a row of JysqListAdapter; id is the book id.
 */
public class JysqBean {
    private String id;
    private String book_name;
    private String cover_image;
    /**
     * apply_num is a count kept as text, so a value like "3" must be parsed before comparing it
     * with zero, and null means it was never set.
     */
    private String apply_num;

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

    public String getApply_num() {
        return apply_num;
    }

    public void setApply_num(String apply_num) {
        this.apply_num = apply_num;
    }
}

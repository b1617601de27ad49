/*
 * Holds one book row as strings: book_id, type, book_name, book_image and num. Nothing here is
 * checked or converted.
 */
package com.priterix.bookstore.bean;

/**
 * One of my books that has borrow (or gift) requests: a row of BorrowBookListAdapter.
 */
public class BorrowBookListBean {
    private String book_id;
    /**
     * Free text; this class defines no set of allowed values, so comparisons must match the exact
     * strings the source gives.
     */
    private String type;
    private String book_name;
    private String book_image;
    /**
     * A string, so showing it needs nothing, but any numeric use needs parsing with null handled
     * first.
     */
    private String num;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}

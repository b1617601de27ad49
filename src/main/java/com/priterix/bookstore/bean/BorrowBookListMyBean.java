/*
 * Holds one row of book name, image, username, status, comment and reason, all strings. It carries
 * no book or borrow id, so a row cannot be matched back to a BookBean or BookJRBean with this
 * class alone.
 */
package com.priterix.bookstore.bean;

public class BorrowBookListMyBean {
    private String book_name;
    private String book_image;
    private String username;
    /**
     * Free text with no allowed values defined here; reason and comment may be null when the
     * source gives none.
     */
    private String status;
    private String comment;
    private String reason;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

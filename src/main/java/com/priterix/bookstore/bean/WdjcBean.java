/*
 * Holds one borrow record as seen from the lending side, all as Strings. It carries the borrower's
 * username and avatar and a borrow_num count, with no description or academy fields. Unlike
 * BorrowBean it has no toString, so logging prints only class and hash. Each getter and setter
 * copies one field with no checks, and unset fields stay null.
 */
package com.priterix.bookstore.bean;

public class WdjcBean {
    private String id;
    private String book_id;
    private String book_name;
    private String deadline;
    private String borrow_status;
    private String update_time;
    /**
     * Count kept as text. Parse it before using it as a number.
     */
    private String borrow_num;
    /**
     * Borrower's display name as given, paired with borrow_avatar for the image.
     */
    private String borrow_username;
    private String borrow_avatar;
    private String return_time;
    /**
     * Text flag. A caller compares it as a string or parses it, and null means it was never set.
     */
    private String is_overdue;
    private String cover_image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(String borrow_status) {
        this.borrow_status = borrow_status;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getBorrow_num() {
        return borrow_num;
    }

    public void setBorrow_num(String borrow_num) {
        this.borrow_num = borrow_num;
    }

    public String getBorrow_username() {
        return borrow_username;
    }

    public void setBorrow_username(String borrow_username) {
        this.borrow_username = borrow_username;
    }

    public String getBorrow_avatar() {
        return borrow_avatar;
    }

    public void setBorrow_avatar(String borrow_avatar) {
        this.borrow_avatar = borrow_avatar;
    }

    public String getReturn_time() {
        return return_time;
    }

    public void setReturn_time(String return_time) {
        this.return_time = return_time;
    }

    public String getIs_overdue() {
        return is_overdue;
    }

    public void setIs_overdue(String is_overdue) {
        this.is_overdue = is_overdue;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }
}

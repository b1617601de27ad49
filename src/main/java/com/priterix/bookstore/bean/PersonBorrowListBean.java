/*
 * Holds one borrow entry: borrow_id and donate_id as two separate keys, a user's avatar and
 * username, a comment and a status, all stored as text.
 */
package com.priterix.bookstore.bean;

public class PersonBorrowListBean {
    /**
     * borrow_id and donate_id are independent values; setting one never touches the other.
     */
    private String borrow_id;
    private String donate_id;
    private String avatar;
    private String username;
    private String comment;
    /**
     * status is text with no allowed values enforced here, so compare it with equals.
     */
    private String status;

    public String getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
    }

    public String getDonate_id() {
        return donate_id;
    }

    public void setDonate_id(String donate_id) {
        this.donate_id = donate_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Holds one borrow record, linking a borrow id to a book, its academy name and a user, with two
 * status strings and dealine. It is Serializable, so a record can be passed whole in an Intent or
 * Bundle extra. status and borrow_status are separate fields and nothing here keeps them
 * consistent, so callers must read the one they mean.
 */
package com.priterix.bookstore.bean;

import java.io.Serializable;

public class BookJRBean implements Serializable {
    private String borrow_id;
    private String book_id;
    private String book_name;
    private String book_image;
    private String academy_name;
    private String user_id;
    private String username;
    /**
     * Both status fields are free text; this class defines no allowed values.
     */
    private String status;
    private String borrow_status;
    /**
     * dealine keeps its spelling and stays plain text; checking or ordering by it needs the caller
     * to parse it first.
     */
    private String dealine;

    public String getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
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

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }

    public String getAcademy_name() {
        return academy_name;
    }

    public void setAcademy_name(String academy_name) {
        this.academy_name = academy_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getBorrow_status() {
        return borrow_status;
    }

    public void setBorrow_status(String borrow_status) {
        this.borrow_status = borrow_status;
    }

    public String getDealine() {
        return dealine;
    }

    public void setDealine(String dealine) {
        this.dealine = dealine;
    }
}

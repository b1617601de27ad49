/*
 * Keeps one record as an int id plus the text values hxid and state, with accessors that store and
 * return whatever they are given.
 */
package com.priterix.bookstore.bean;

/**
 * A contact request stored with FinalDb (table per class, int id primary key).
 */
public class HXContactBean {
    /**
     * A primitive int, so a new instance reads 0 here rather than null until setId runs.
     */
    private int id;
    private String hxid;
    private String state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHxid() {
        return hxid;
    }

    public void setHxid(String hxid) {
        this.hxid = hxid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}

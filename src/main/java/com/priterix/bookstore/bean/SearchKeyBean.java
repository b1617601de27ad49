/*
 * Wraps a single text key with a plain getter and setter.
 */
package com.priterix.bookstore.bean;

public class SearchKeyBean {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

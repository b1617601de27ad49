/*
 * Holds one record of coup_id, code, name, telphone and time, all as strings, with no format
 * checks or conversion.
 */
package com.priterix.bookstore.bean;

public class CoubBean {
    private String coup_id;
    private String code;
    private String name;
    /**
     * telphone keeps its spelling and is taken as given; nothing here checks its format.
     */
    private String telphone;
    private String time;

    public String getCoup_id() {
        return coup_id;
    }

    public void setCoup_id(String coup_id) {
        this.coup_id = coup_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

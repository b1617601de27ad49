/*
 * Carries one record as five text fields; nothing here validates them, so each getter returns
 * exactly what was last set, or null.
 */
package com.priterix.bookstore.bean;

/**
 * One of my applications to open an academy's back office: a row of HoutaiJinduAdapter.
 * status: "0" under review, "1" opened, "2" refused (remark gives the reason).
 */
public class HoutaiBean {
    private String id;
    private String academy_name;
    /**
     * Status codes are strings, so compare them with equals on the text, such as
     * "1".equals(getStatus()), never with ==.
     */
    private String status;
    /**
     * The setter stores any value, so remark can be present or null whatever the status is.
     */
    private String remark;
    /**
     * Kept as the raw text given to the setter; no date parsing or format check happens here.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcademy_name() {
        return academy_name;
    }

    public void setAcademy_name(String academy_name) {
        this.academy_name = academy_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

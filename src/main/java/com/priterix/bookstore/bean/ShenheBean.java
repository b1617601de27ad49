/*
 * Holds one row of four strings, verify_id plus an avatar, a username and a remark, through
 * accessors that add no checks.
 */
package com.priterix.bookstore.bean;

public class ShenheBean {
    /**
     * The getter is getVerify_id, so code looking for a plain id property will not find one here.
     */
    private String verify_id;
    private String avatar;
    private String username;
    private String remark;

    public String getVerify_id() {
        return verify_id;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

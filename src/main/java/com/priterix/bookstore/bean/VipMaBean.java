/*
 * Serializable holder for a code and its coup_id, so it can be passed as one value in a Bundle or
 * Intent extra.
 */
package com.priterix.bookstore.bean;

import java.io.Serializable;

public class VipMaBean implements Serializable{
    private String coup_id;
    private String code;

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
}

/*
 * Stores id, remark, money and create_time as strings, with accessors that neither parse nor
 * validate them.
 */
package com.priterix.bookstore.bean;

/**
 * One entry of my money log: a row of WalletAdapter; money is signed, e.g. "+10.00" or "-2.00".
 */
public class WalletBean {
    private String id;
    private String remark;
    /**
     * The sign lives inside the text, so summing entries means parsing each string; both Double
     * and BigDecimal parsing accept a leading plus sign.
     */
    private String money;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

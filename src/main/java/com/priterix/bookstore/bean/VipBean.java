/*
 * Holds one plan as five strings, an id, name, num, discount and discount_txt, behind accessors
 * that add no logic.
 */
package com.priterix.bookstore.bean;

/**
 * A VIP plan: a row of SelectVipAdapter and VipAdapter.
 */
public class VipBean {
    private String id;
    private String name;
    /**
     * num and discount are text; nothing here derives discount_txt from discount, so the two can
     * disagree unless a caller sets both.
     */
    private String num;
    private String discount;
    private String discount_txt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount_txt() {
        return discount_txt;
    }

    public void setDiscount_txt(String discount_txt) {
        this.discount_txt = discount_txt;
    }
}

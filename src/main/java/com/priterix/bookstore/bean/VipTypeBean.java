/*
 * Holds a vip_id, a name and two price strings, price and favorable_price, with plain accessors.
 */
package com.priterix.bookstore.bean;

public class VipTypeBean {
    private String vip_id;
    private String name;
    private String price;
    /**
     * favorable_price is not checked against price; both are text, so any comparison needs parsing
     * and a null check.
     */
    private String favorable_price;

    public String getVip_id() {
        return vip_id;
    }

    public void setVip_id(String vip_id) {
        this.vip_id = vip_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFavorable_price() {
        return favorable_price;
    }

    public void setFavorable_price(String favorable_price) {
        this.favorable_price = favorable_price;
    }
}

/*
 * Holds one selectable row: id, academy_name, cover_image and price as text plus a boolean checked
 * that defaults to false.
 */
package com.priterix.bookstore.bean;

public class SelectHuodongShuyuanBean {
    private String id;
    private String academy_name;
    private String cover_image;
    /**
     * price is text, so compute totals by parsing, e.g. new BigDecimal("9.90") keeps two decimal
     * places exactly where a double may not.
     */
    private String price;
    /**
     * setChecked just stores the flag; nothing here limits how many rows can be checked at once.
     */
    private boolean checked;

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

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

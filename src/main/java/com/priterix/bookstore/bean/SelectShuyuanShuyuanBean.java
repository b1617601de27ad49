/*
 * Holds one selectable row with id, academy_name, type_name, type_rgb, price and state as text and
 * a checked flag that starts false. Accessors store and return values unchanged, so any parsing of
 * price or colour happens in the caller.
 */
package com.priterix.bookstore.bean;

public class SelectShuyuanShuyuanBean {
    private String id;
    private String academy_name;
    private String type_name;
    /**
     * type_rgb is kept as text; turning it into a colour, and handling a malformed value, is up to
     * the caller.
     */
    private String type_rgb;
    private String price;
    /**
     * state is a String kept apart from checked; setting one does not change the other.
     */
    private String state;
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

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_rgb() {
        return type_rgb;
    }

    public void setType_rgb(String type_rgb) {
        this.type_rgb = type_rgb;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

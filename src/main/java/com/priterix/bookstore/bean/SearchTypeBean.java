/*
 * Holds one selectable type: an id, a name, two int image values for the selected and normal look,
 * and a checked flag. The only constructor takes all five values, so there is no no-argument
 * constructor and every instance starts with all five supplied.
 */
package com.priterix.bookstore.bean;

public class SearchTypeBean {
    private String id;
    private String name;
    /**
     * The class never reads checked to choose between imgSelected and imgNormal; the caller picks
     * which one to show.
     */
    private int imgSelected;
    private int imgNormal;
    private boolean checked;

    public SearchTypeBean(String id, String name, int imgSelected, int imgNormal, boolean checked) {
        this.id = id;
        this.name = name;
        this.imgSelected = imgSelected;
        this.imgNormal = imgNormal;
        this.checked = checked;
    }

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

    public int getImgSelected() {
        return imgSelected;
    }

    public void setImgSelected(int imgSelected) {
        this.imgSelected = imgSelected;
    }

    public int getImgNormal() {
        return imgNormal;
    }

    public void setImgNormal(int imgNormal) {
        this.imgNormal = imgNormal;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

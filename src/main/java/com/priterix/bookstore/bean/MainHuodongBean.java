/*
 * Holds one activity row with its id, academy name, two images, a description and a joinNum count,
 * all as text with plain accessors. MoreHuodongBean extends this class without adding anything, so
 * any field added or renamed here changes both types.
 */
package com.priterix.bookstore.bean;

public class MainHuodongBean {
    private String id;
    private String academy_name;
    /**
     * ac_cover_image and cover_image are two separate values; each getter returns only its own
     * field, with no fallback to the other when one is null.
     */
    private String ac_cover_image;
    private String cover_image;
    private String description;
    /**
     * joinNum is a count kept as text; parse it before doing arithmetic.
     */
    private String joinNum;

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

    public String getAc_cover_image() {
        return ac_cover_image;
    }

    public void setAc_cover_image(String ac_cover_image) {
        this.ac_cover_image = ac_cover_image;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }
}

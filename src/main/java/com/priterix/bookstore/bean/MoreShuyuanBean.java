/*
 * Package-private fields, one String per academy attribute, are each read and written by a getter
 * and setter pair with no checks. isJoin and isFollow are Strings here, so code that moves data
 * between this class and the int-based flags used in academysListAdapter has to convert both ways.
 */
package com.priterix.bookstore.bean;

public class MoreShuyuanBean {
    String academy_name;
    String bookNum;
    String noteNum;
    String audioNum;
    String description;
    String cover_image;
    String avatar;
    String joinnum;
    /**
     * Kept as text. Comparing it with a number needs parsing first, and a missing value stays
     * null.
     */
    String isJoin;
    /**
     * Also text. An unset value is null, not "0".
     */
    String isFollow;
    /**
     * Package-private like the other fields, so classes in this package can read it without the
     * getter.
     */
    String id;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getJoinnum() {
        return joinnum;
    }

    public void setJoinnum(String joinnum) {
        this.joinnum = joinnum;
    }


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getBookNum() {
        return bookNum;
    }

    public void setBookNum(String bookNum) {
        this.bookNum = bookNum;
    }

    public String getAudioNum() {
        return audioNum;
    }

    public void setAudioNum(String audioNum) {
        this.audioNum = audioNum;
    }

    public String getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(String noteNum) {
        this.noteNum = noteNum;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }


}

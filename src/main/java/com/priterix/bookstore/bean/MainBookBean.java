/*
 * Carries one book record as seven text fields and an int second, with accessors that neither
 * validate nor convert.
 */
package com.priterix.bookstore.bean;

public class MainBookBean {
    private String id;
    private String academy_id;
    private String book_name;
    private String cover_image;
    private String description;
    /**
     * isJoin is text, not a boolean; its accessors are getIsJoin and setIsJoin, so the bean
     * property name is isJoin.
     */
    private String isJoin;
    /**
     * No set of allowed status values is enforced here; compare them as strings with equals.
     */
    private String status;
    /**
     * second is the only numeric field; as a primitive int it reads 0 when never set, so 0 cannot
     * tell unset from a real zero.
     */
    private int second;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcademy_id() {
        return academy_id;
    }

    public void setAcademy_id(String academy_id) {
        this.academy_id = academy_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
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

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}

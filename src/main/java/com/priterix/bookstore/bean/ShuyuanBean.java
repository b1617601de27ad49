/*
 * Holds nineteen string fields for one record with an academy_name: a description, a cover image,
 * type details, owner and group ids, a price, counters and three flag strings. Accessors store and
 * return values unchanged, so unset fields stay null and no field is parsed or checked.
 */
package com.priterix.bookstore.bean;

import java.io.Serializable;

/**
 * Implements Serializable, so an instance can travel as a Serializable extra; with no
 * serialVersionUID declared, adding, removing or retyping a field changes the default UID and
 * earlier serialized copies stop deserializing.
 */
public class ShuyuanBean implements Serializable {
    private String id;
    private String academy_name;
    private String description;
    private String cover_image;
    /**
     * type, type_name and type_rgb are three independent strings; setting one does not update the
     * others, so a caller changing the type must set all three.
     */
    private String type;
    private String type_name;
    /**
     * type_rgb is held as raw text; turning it into a colour is left to the reader, which must
     * cope with null or malformed values.
     */
    private String type_rgb;
    private String user_id;
    private String group_id;
    /**
     * price is text rather than a number, so comparisons need parsing first.
     */
    private String price;
    private String join_type;
    /**
     * The five count fields are strings, so arithmetic on them needs parsing and a null check.
     */
    private String join_num;
    private String book_num;
    private String notes_num;
    private String sound_num;
    private String activity_num;
    /**
     * is_join, is_verify and is_collect are strings, not booleans, and this class gives none of
     * their values a meaning.
     */
    private String is_join;
    private String is_verify;
    private String is_collect;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getJoin_type() {
        return join_type;
    }

    public void setJoin_type(String join_type) {
        this.join_type = join_type;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public String getBook_num() {
        return book_num;
    }

    public void setBook_num(String book_num) {
        this.book_num = book_num;
    }

    public String getNotes_num() {
        return notes_num;
    }

    public void setNotes_num(String notes_num) {
        this.notes_num = notes_num;
    }

    public String getSound_num() {
        return sound_num;
    }

    public void setSound_num(String sound_num) {
        this.sound_num = sound_num;
    }

    public String getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(String activity_num) {
        this.activity_num = activity_num;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }
}

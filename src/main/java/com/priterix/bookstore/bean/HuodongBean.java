/*
 * Holds one activity record: its identity, description and cover, place, start and end times, the
 * owning academy, the organising user, two counts and two flags. Every field is a String with a
 * getter and setter that neither validate nor convert, so numbers and flags arrive as text and
 * read null until set. The accessor names keep the underscores, so the bean property names are
 * exactly the field names, such as activity_id.
 */
package com.priterix.bookstore.bean;

public class HuodongBean {
    /**
     * The key field is activity_id, not id as in MainHuodongBean, so its accessors are
     * getActivity_id and setActivity_id.
     */
    private String activity_id;
    private String name;
    private String description;
    private String cover_image;
    private String location;
    /**
     * Province and city are separate values; joining them with location for display is left to the
     * caller.
     */
    private String province_name;
    private String city_name;
    /**
     * start_time and end_time are plain strings, and no ordering between them is checked, so an
     * end before the start is stored as is.
     */
    private String start_time;
    private String end_time;
    /**
     * academy_id and academy_name are set independently, so nothing here keeps the name in step
     * with the id.
     */
    private String academy_id;
    private String academy_name;
    /**
     * user_id, username and avatar describe one user and are likewise set one by one with no link
     * between them.
     */
    private String user_id;
    private String username;
    private String avatar;
    /**
     * user_num and join_num are counts held as text; parse them before arithmetic, e.g.
     * Integer.parseInt("12") gives 12, while a null or non-numeric value throws
     * NumberFormatException.
     */
    private String user_num;
    private String join_num;
    /**
     * is_join and is_collect are strings rather than booleans, so callers compare the text; an
     * unset flag is null, not false.
     */
    private String is_join;
    private String is_collect;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAcademy_id() {
        return academy_id;
    }

    public void setAcademy_id(String academy_id) {
        this.academy_id = academy_id;
    }

    public String getAcademy_name() {
        return academy_name;
    }

    public void setAcademy_name(String academy_name) {
        this.academy_name = academy_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getJoin_num() {
        return join_num;
    }

    public void setJoin_num(String join_num) {
        this.join_num = join_num;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }
}

/*
 * Carries nineteen string fields describing one item together with its theme, academy, author and
 * counters, stored and returned unchanged by plain accessors. Nothing here parses, validates or
 * links the fields, so every value, including prices, flags and counts, reaches callers exactly as
 * it was set, and any field never set stays null.
 */
package com.priterix.bookstore.bean;

/**
 * Not Serializable, unlike SelectTushuBean and ShuyuanBean, so it cannot be passed as a
 * Serializable extra as it stands.
 */
public class ShengyinBean {
    /**
     * theme_id and theme_name are separate strings; nothing keeps the name in step with the id.
     */
    private String theme_id;
    private String theme_name;
    private String name;
    private String description;
    private String book_image;
    private String book_description;
    /**
     * Both academy_id and pay_academy_id are kept, and neither setter checks one against the
     * other.
     */
    private String academy_id;
    private String academy_name;
    private String pay_academy_id;
    private String user_id;
    private String username;
    private String avatar;
    /**
     * price is text, so a caller comparing or summing prices must parse it and handle null or
     * non-numeric values itself.
     */
    private String price;
    /**
     * is_pay and is_follow are strings, not booleans, and this class gives their values no
     * meaning.
     */
    private String is_pay;
    private String is_follow;
    /**
     * The three counters are strings too; a caller incrementing one must parse it, add to it and
     * write it back through the setter.
     */
    private String collect_num;
    private String comment_num;
    private String reward_num;
    /**
     * create_time is kept as unparsed text, so any ordering or display format is up to the reader.
     */
    private String create_time;

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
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

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }

    public String getBook_description() {
        return book_description;
    }

    public void setBook_description(String book_description) {
        this.book_description = book_description;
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

    public String getPay_academy_id() {
        return pay_academy_id;
    }

    public void setPay_academy_id(String pay_academy_id) {
        this.pay_academy_id = pay_academy_id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}

/*
 * Holds the code and data of the answer, and overrides BookBean getters so that each reads from
 * data. Every overridden getter dereferences data, so calling one before data is set throws
 * NullPointerException. Getters it does not override, such as getUsername, getAvatar or
 * getCollect_num, still return the inherited fields, which nothing here copies from data, so
 * getUsername does not return data's user_name.
 */
package com.priterix.bookstore.bean;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.List;

/**
 * Book detail answer of books/getBooksInfo, parsed with Gson. It is a BookBean so that the edit screen
 * (AddBookActivity), which reads a BookBean from the "bean" extra, gets the book's values from data.
 */
public class BookInfo extends BookBean {
    /**
     * A status number for the answer; this class never checks it, so callers decide whether data
     * is usable before reading it.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable because BookInfo is Serializable through BookBean and keeps this object as a
     * field; without it, writing a BookInfo to an Intent or Bundle would fail with
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String book_name;
        private String description;
        private String academy_id;
        private String type;
        private String class_id;
        private String class_name;
        private String user_id;
        private String user_name;
        private String avatar;
        /**
         * followNum and isFollow are strings here, while AcademygetList entries keep isFollow as
         * an int, so the two cannot be compared directly.
         */
        private String followNum;
        private String isFollow;
        /**
         * A list of cover strings; getBook_image turns it into JSON array text.
         */
        private List<String> cover_image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBook_name() {
            return book_name;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAcademy_id() {
            return academy_id;
        }

        public void setAcademy_id(String academy_id) {
            this.academy_id = academy_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getFollowNum() {
            return followNum;
        }

        public void setFollowNum(String followNum) {
            this.followNum = followNum;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public List<String> getCover_image() {
            return cover_image;
        }

        public void setCover_image(List<String> cover_image) {
            this.cover_image = cover_image;
        }
    }

    @Override
    public String getBook_id() {
        // Maps BookBean's book_id onto data's id, so the book's id comes from data even though the
        // inherited field may hold something else.
        return data.getId();
    }

    @Override
    public String getBook_name() {
        return data.getBook_name();
    }

    @Override
    public String getDescription() {
        return data.getDescription();
    }

    @Override
    public String getAcademy_id() {
        return data.getAcademy_id();
    }

    @Override
    public String getType() {
        return data.getType();
    }

    @Override
    public String getClass_id() {
        return data.getClass_id();
    }

    @Override
    public String getClass_name() {
        return data.getClass_name();
    }

    @Override
    public String getBook_image() {
        // Turns the cover list into JSON array text, for example ["x","y"] for a list of "x" and
        // "y", and "[]" for an empty list, so callers get array text rather than a single image
        // string.
        return new JSONArray(data.getCover_image()).toString();
    }
}

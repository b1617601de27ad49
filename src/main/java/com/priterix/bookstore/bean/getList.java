/*
 * Mirrors a nested response shape: an outer holder whose DataBean carries a list of ListBean
 * items. Each item describes one book entry with its owner, academy id, counters, a list of cover
 * images and three integer fields. Accessors pass references straight through, so the list
 * returned by getList or getCover_image is the very object stored, and changes made through it are
 * seen by every holder of the bean.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class getList {
    /**
     * data is null until setData runs, so getData().getList() needs two null checks: one for data
     * and one for list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer getList instance.
     */
    public static class DataBean {
        /**
         * setList stores the list as given, with no copy; an unset list is null, not empty, so
         * loops must check first.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String academy_id;
            private String user_id;
            private String book_name;
            private String book_type;
            private String description;
            private String avatar;
            private String username;
            /**
             * comment_num and noteNum are strings while the three fields below are ints, so these
             * counts need parsing but the int fields never do.
             */
            private String comment_num;
            private String noteNum;
            /**
             * Holds zero or more image references and is null when unset, so reading element 0
             * needs both a null check and a size check.
             */
            private List<String> cover_image;
            /**
             * Primitive ints default to 0 when never set, so 0 cannot be told apart from a missing
             * value.
             */
            private int enterprise;
            private int exceptional_num;
            private int is_borrow;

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

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getBook_name() {
                return book_name;
            }

            public void setBook_name(String book_name) {
                this.book_name = book_name;
            }

            public String getBook_type() {
                return book_type;
            }

            public void setBook_type(String book_type) {
                this.book_type = book_type;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public String getNoteNum() {
                return noteNum;
            }

            public void setNoteNum(String noteNum) {
                this.noteNum = noteNum;
            }

            public List<String> getCover_image() {
                return cover_image;
            }

            public void setCover_image(List<String> cover_image) {
                this.cover_image = cover_image;
            }

            public int getEnterprise() {
                return enterprise;
            }

            public void setEnterprise(int enterprise) {
                this.enterprise = enterprise;
            }

            public int getExceptional_num() {
                return exceptional_num;
            }

            public void setExceptional_num(int exceptional_num) {
                this.exceptional_num = exceptional_num;
            }

            public int getIs_borrow() {
                return is_borrow;
            }

            public void setIs_borrow(int is_borrow) {
                this.is_borrow = is_borrow;
            }
        }
    }
}

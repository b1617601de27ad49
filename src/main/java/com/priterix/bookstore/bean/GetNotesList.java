/*
 * Models a nested answer as a data object wrapping a list of note entries, reached through
 * getData().getList(). Either level is null until set, so callers check both before iterating.
 * Each entry mixes types: comment_num is a string, exceptional_num is an int, and cover_image is a
 * list of strings.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class GetNotesList {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One note entry. Its cover list may be null or empty, so code showing the first image
         * checks both before indexing.
         */
        public static class ListBean {
            private String id;
            private String note_name;
            private String description;
            private String avatar;
            private String username;
            /**
             * A string, so arithmetic needs parsing with null handled, while exceptional_num below
             * is already an int.
             */
            private String comment_num;
            private List<String> cover_image;
            /**
             * As an int it defaults to 0 when never set, so a missing count cannot be told apart
             * from a real 0; BookStoreBookListBean keeps the same name as a string.
             */
            private int exceptional_num;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNote_name() {
                return note_name;
            }

            public void setNote_name(String note_name) {
                this.note_name = note_name;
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

            public List<String> getCover_image() {
                return cover_image;
            }

            public void setCover_image(List<String> cover_image) {
                this.cover_image = cover_image;
            }

            public int getExceptional_num() {
                return exceptional_num;
            }

            public void setExceptional_num(int exceptional_num) {
                this.exceptional_num = exceptional_num;
            }
        }
    }
}

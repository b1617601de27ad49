/*
 * Models a nested response shape: data holds a DataBean whose list holds ListBean rows, each with
 * a description, the poster's avatar and user_name, two counts and a list of cover images. Callers
 * reach rows through getData().getList() and must check both levels for null. The static nested
 * classes can be built on their own without an outer instance.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class NotesDetails {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Hands back the list field itself, not a copy.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String description;
            private String avatar;
            /**
             * Spelled user_name here, not username as in NoteListBean, so its accessors are
             * getUser_name and setUser_name.
             */
            private String user_name;
            private String comment_num;
            /**
             * followNum and comment_num are counts held as text; parse them before arithmetic.
             */
            private String followNum;
            /**
             * Check this list for null and emptiness before reading an image by index.
             */
            private List<String> cover_image;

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

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public String getFollowNum() {
                return followNum;
            }

            public void setFollowNum(String followNum) {
                this.followNum = followNum;
            }

            public List<String> getCover_image() {
                return cover_image;
            }

            public void setCover_image(List<String> cover_image) {
                this.cover_image = cover_image;
            }
        }
    }
}

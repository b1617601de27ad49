/*
 * Models a nested response shape: data holds a DataBean whose list holds ListBean rows, each a
 * note with its name, description, two counts and a list of cover images. Callers reach the rows
 * through getData().getList() and must check both steps for null, because nothing here creates
 * either level.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class MyNotes {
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
         * Returns the list field itself, so edits through it change this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String note_name;
            private String description;
            private String comment_num;
            /**
             * Like comment_num, exceptional_num is a count kept as text and must be parsed before
             * use as a number.
             */
            private String exceptional_num;
            /**
             * A list of image strings; check for null and size before indexing, since size 0
             * leaves no image to read.
             */
            private List<String> cover_image;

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

            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public String getExceptional_num() {
                return exceptional_num;
            }

            public void setExceptional_num(String exceptional_num) {
                this.exceptional_num = exceptional_num;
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

/*
 * Models a nested response shape: an outer data field holding a DataBean, whose list holds
 * ListBean rows, each one academy with its id, name, cover image and four counts. Reaching the
 * rows takes getData().getList(), and either step returns null when that level was never set, so
 * callers check both before iterating. Both nested classes are static, so they can be created
 * without an outer instance.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class JoinAcademyBean {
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
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String id;
            private String academy_name;
            private String cover_image;
            /**
             * The four counts are strings in camelCase, unlike the snake_case names beside them;
             * parse them before summing or comparing.
             */
            private String joinNum;
            private String bookNum;
            private String noteNum;
            private String audioNum;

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

            public String getCover_image() {
                return cover_image;
            }

            public void setCover_image(String cover_image) {
                this.cover_image = cover_image;
            }

            public String getJoinNum() {
                return joinNum;
            }

            public void setJoinNum(String joinNum) {
                this.joinNum = joinNum;
            }

            public String getBookNum() {
                return bookNum;
            }

            public void setBookNum(String bookNum) {
                this.bookNum = bookNum;
            }

            public String getNoteNum() {
                return noteNum;
            }

            public void setNoteNum(String noteNum) {
                this.noteNum = noteNum;
            }

            public String getAudioNum() {
                return audioNum;
            }

            public void setAudioNum(String audioNum) {
                this.audioNum = audioNum;
            }
        }
    }
}

/*
 * Models a nested response shape: data holds a DataBean whose list holds ListBean rows, each a
 * book with its name, academy name, description, two counts, a deadline and a list of cover
 * images. Callers reach the rows through getData().getList() and must check each step for null,
 * since nothing here creates the wrapper or the list. Unlike the single-image beans, a row's
 * cover_image is a List of strings.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class MyBooks {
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
         * Returns the stored list reference directly; adding or removing items through it alters
         * this bean's data.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String book_name;
            private String academy_name;
            private String description;
            /**
             * comment_num and noteNum are counts stored as text, in two naming styles; parse them
             * before arithmetic.
             */
            private String comment_num;
            private String noteNum;
            /**
             * deadline is raw text; no date parsing or comparison happens in this class.
             */
            private String deadline;
            /**
             * Held as a list, so the first image is getCover_image().get(0), which throws
             * IndexOutOfBoundsException on an empty list and NullPointerException if the list was
             * never set.
             */
            private List<String> cover_image;

            public String getBook_name() {
                return book_name;
            }

            public void setBook_name(String book_name) {
                this.book_name = book_name;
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

            public String getDeadline() {
                return deadline;
            }

            public void setDeadline(String deadline) {
                this.deadline = deadline;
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

/*
 * Wraps one data object with a book name, description and a single cover_image string. getData
 * returns null until it is set, so callers check it before reading any field.
 */
package com.priterix.bookstore.bean;

public class BookInfoIsbn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String book_name;
        private String description;
        /**
         * A single string here, while BookInfo's data keeps covers as a list; code that fills a
         * book from this type must convert between the two.
         */
        private String cover_image;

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

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }
    }
}

/*
 * Mirrors a nested shape: an outer holder with a DataBean whose list holds ListBean rows of name,
 * description, location, user_id and a list of cover images. Accessors pass references through
 * without copying.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class myActivity {
    /**
     * null until setData is called, so check it before calling getList.
     */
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

        /**
         * Keeps the given list itself, so an unset list stays null rather than empty.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String name;
            private String description;
            /**
             * location is free text, and nothing here parses it.
             */
            private String location;
            private String user_id;
            /**
             * A list rather than one string, and null when unset, so taking the first image needs
             * a null check and a size check.
             */
            private List<String> cover_image;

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

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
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

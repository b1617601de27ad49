/*
 * Models a nested answer as a data object that wraps a list of entries. Each entry holds an id,
 * name, description, avatar, username and a list of cover image strings. Reaching one entry takes
 * getData().getList() and then an index, and either level is null until it is set, so callers
 * check both before iterating.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class Academyactivities {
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
         * A single entry. cover_image here is a list, while several types in this package keep one
         * cover string, so code showing one picture must pick an element and handle an empty or
         * null list.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String description;
            private String avatar;
            private String username;
            /**
             * An empty list is a valid value here, distinct from null, and both need handling
             * before reading the first element.
             */
            private List<String> cover_image;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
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

            public List<String> getCover_image() {
                return cover_image;
            }

            public void setCover_image(List<String> cover_image) {
                this.cover_image = cover_image;
            }
        }
    }
}

/*
 * Models a nested answer as a data object wrapping a list of comment entries, reached through
 * getData().getList(). Either level is null until set, so callers check both before iterating.
 * Each entry holds only avatar, user_name, content and added_time.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class CommentgetList {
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
         * One entry. It has no id or user_id, unlike CommentBean, so an entry cannot be tied to a
         * specific comment or author for deletion or replies.
         */
        public static class ListBean {
            private String avatar;
            private String user_name;
            private String content;
            private String added_time;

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

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAdded_time() {
                return added_time;
            }

            public void setAdded_time(String added_time) {
                this.added_time = added_time;
            }
        }
    }
}

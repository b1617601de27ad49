/*
 * Models a nested answer as a data object wrapping a list of academy entries, reached through
 * getData().getList(), where either level may be null if never set. Each entry mixes string counts
 * (joinnum, bookNum, noteNum, audioNum) with two int flags (isJoin, isFollow). Counts can be shown
 * as text directly, but any arithmetic or comparison needs parsing, and the flags cannot tell an
 * unset value from 0.
 */
package com.priterix.bookstore.bean;

import java.util.List;

public class AcademygetList {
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
         * One academy entry. cover_image is a single string here, unlike the list held by
         * Academyactivities entries.
         */
        public static class ListBean {
            private String id;
            private String user_id;
            private String academy_name;
            private String description;
            private String cover_image;
            private String avatar;
            /**
             * The four counts are strings, so parsing one with Integer.parseInt throws on null or
             * on text that is not a whole number; guard before summing or sorting.
             */
            private String joinnum;
            private String bookNum;
            private String noteNum;
            private String audioNum;
            /**
             * Both int flags default to 0 when never set, so a missing value reads the same as an
             * explicit 0; this class does not fix which numbers mean joined or followed.
             */
            private int isJoin;
            private int isFollow;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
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

            public String getCover_image() {
                return cover_image;
            }

            public void setCover_image(String cover_image) {
                this.cover_image = cover_image;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getJoinnum() {
                return joinnum;
            }

            public void setJoinnum(String joinnum) {
                this.joinnum = joinnum;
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

            public int getIsJoin() {
                return isJoin;
            }

            public void setIsJoin(int isJoin) {
                this.isJoin = isJoin;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }
        }
    }
}

/*
 * Holds one audio entry as strings: id, audio, second, the author's avatar and username, and the
 * comment and exceptional counts. Nothing is converted or checked, so second, comment_num and
 * exceptional_num must be parsed, with null handled, before any arithmetic or sorting.
 */
package com.priterix.bookstore.bean;

public class BookDetailShengyinBean {
    private String id;
    private String audio;
    /**
     * second is text; compare numerically only after parsing, since string order puts "10" before
     * "9".
     */
    private String second;
    private String avatar;
    private String username;
    private String comment_num;
    private String exceptional_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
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

    public String getExceptional_num() {
        return exceptional_num;
    }

    public void setExceptional_num(String exceptional_num) {
        this.exceptional_num = exceptional_num;
    }
}

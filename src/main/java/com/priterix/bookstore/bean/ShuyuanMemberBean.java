/*
 * Holds one member as user_id, username and avatar strings plus an ischecked selection flag, and
 * is Serializable with no declared serialVersionUID.
 */
package com.priterix.bookstore.bean;

import java.io.Serializable;

public class ShuyuanMemberBean implements Serializable {
    private String user_id;
    private String username;
    private String avatar;
    /**
     * A primitive boolean, so it is false until set; the getter is isIschecked, which makes the
     * property name ischecked.
     */
    private boolean ischecked;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}

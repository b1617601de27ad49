/* Stand-in for EaseUI's ConversationBean: a plain record of a chat partner, stored with FinalDb. */
package com.hyphenate.easeui.model;

public class ConversationBean {
    private String id;
    private String hx_id;
    private String username;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHx_id() {
        return hx_id;
    }

    public void setHx_id(String hx_id) {
        this.hx_id = hx_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

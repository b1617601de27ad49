/*
 * Models a user reply with a success flag, a token, a nested DataEntity for the profile and a
 * nested MessageEntity with a code and content. The two nested static classes are plain holders
 * whose values reach callers through the outer getters. toString prints the outer fields and
 * relies on each nested object's own toString.
 */
package com.priterix.bookstore.bean;

public class UserInfor {

    /**
     * DataEntity and MessageEntity do not override toString, so they print as class name and hash
     * code, not as their field values.
     */
    @Override
    public String toString() {
        return "UserInfor{" +
                "data=" + data +
                ", Success=" + Success +
                ", Token='" + Token + '\'' +
                ", Message=" + Message +
                '}';
    }

    private DataEntity data;
    /**
     * Boolean accessors use the "is" prefix, so the getter is isSuccess, not getSuccess.
     */
    private boolean Success;
    private String Token;
    private MessageEntity Message;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public void setMessage(MessageEntity Message) {
        this.Message = Message;
    }

    public DataEntity getData() {
        return data;
    }

    public boolean isSuccess() {
        return Success;
    }

    public String getToken() {
        return Token;
    }

    public MessageEntity getMessage() {
        return Message;
    }

    /**
     * Profile fields of the user. Most have a getter and setter, but grouptitle, vipMoney and
     * Integration are the only ones read and written in pairs above the rest.
     */
    public static class DataEntity {

        private String Avatar;
        private String account;
        /**
         * Public with no getter or setter, so callers read and write it directly.
         */
        public int Extcredits2;

        private String lastLoginTime;
        /**
         * A float, unlike the int counters beside it, so fractional values are kept.
         */
        private float Integration;
        private String nickname;
        private int uid;
        private int uservip;
        private int vipMoney;
        private String grouptitle;

        public String getGrouptitle() {
            return grouptitle;
        }

        public void setGrouptitle(String grouptitle) {
            this.grouptitle = grouptitle;
        }

        public int getVipMoney() {
            return vipMoney;
        }

        public void setVipMoney(int vipMoney) {
            this.vipMoney = vipMoney;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setAvatar(String Avatar) {
            this.Avatar = Avatar;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public float getIntegration() {
            return Integration;
        }

        public void setIntegration(float Integration) {
            this.Integration = Integration;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setUservip(int uservip) {
            this.uservip = uservip;
        }

        public int getUid() {
            return uid;
        }

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return Avatar;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public int getUservip() {
            return uservip;
        }
    }

    /**
     * Carries a numeric code and its text from the reply. Both are set and read only through the
     * plain accessors below.
     */
    public static class MessageEntity {

        private int Code;
        private String Content;

        public void setCode(int Code) {
            this.Code = Code;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public int getCode() {
            return Code;
        }

        public String getContent() {
            return Content;
        }
    }
}

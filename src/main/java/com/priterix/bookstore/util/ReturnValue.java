/*
 * Maps a server result code to a user-facing message. Code 0 and code -1 have fixed texts, and
 * every other code is shown inside a generic failure text.
 */
package com.priterix.bookstore.util;

/**
 * 服务器返回码转提示文字
 */
public class ReturnValue {

    public static String getReturnValue(int code) {
        switch (code) {
            case 0:
                return "操作失败，请稍后重试";
            case -1:
                return "登录已失效，请重新登录";
            default:
                return "请求失败（错误码" + code + "）";
        }
    }
}

/*
 * Reuses the BookTypeActivity category picker, supplying only a different category endpoint and
 * page title.
 */
package com.priterix.bookstore;

/**
 * 选择听说分类：同 BookTypeActivity，返回 RESULT_OK + "bookType"(BookTypeBean)
 */
public class ShengyinTypeActivity extends BookTypeActivity {

    @Override
    protected String typeUrl() {
        return "https://www.readhub.example/api/sound/soundType";
    }

    @Override
    protected String typeTitle() {
        return "听说分类";
    }
}

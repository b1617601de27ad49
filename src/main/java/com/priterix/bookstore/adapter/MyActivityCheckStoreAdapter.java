/*
 * Reuses BookPublicationtypeAdapter's row binding but reads each row's JSON under the key "txt"
 * instead of "name".
 */
package com.priterix.bookstore.adapter;

import android.content.Context;

import java.util.List;

/**
 * 书院列表：每行是一个 JSON 字符串 {"txt":"书院名"}，显示 txt
 */
public class MyActivityCheckStoreAdapter extends BookPublicationtypeAdapter {

    public MyActivityCheckStoreAdapter(Context context, List<String> list) {
        super(context, list, "txt");
    }
}

/*
 * Screen that only sets its layout and the sub-title "听说"; every other lifecycle hook is left
 * empty.
 */
package com.priterix.bookstore;

import android.view.View;

public class MainTingshuoListActivity extends IBaseActivity {

    @Override
    public void initView() {
        setSubTitle(true, "听说");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tingshuo_list;
    }

    @Override
    public void initOnClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setEvent() {

    }
}

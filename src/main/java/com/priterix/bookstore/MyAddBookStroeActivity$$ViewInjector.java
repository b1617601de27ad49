/*
 * Binds the activity's tvTop field to the required view R.id.tv_top on inject, and clears that
 * reference again on reset.
 */
package com.priterix.bookstore;

import android.widget.TextView;

import butterknife.ButterKnife;

public class MyAddBookStroeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MyAddBookStroeActivity target, Object source) {
        target.tvTop = (TextView) finder.findRequiredView(source, R.id.tv_top, "field 'tvTop'");
    }

    public static void reset(MyAddBookStroeActivity target) {
        target.tvTop = null;
    }
}

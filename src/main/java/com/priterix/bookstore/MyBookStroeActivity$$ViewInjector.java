/*
 * Binds the layout views of MyBookStroeActivity into its annotated fields and clears them again.
 * It does this with one lookup per field through the ButterKnife Finder, and the fields match the
 * activity's @InjectView declarations one to one.
 */
package com.priterix.bookstore;

import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.AutoListView;

public class MyBookStroeActivity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, so the layout must contain every id. The quoted text
     * names the field for the error message when an id is absent. The views are cast to the field
     * types, so a layout view of a different class fails at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.MyBookStroeActivity target, Object source) {
        target.rl_back = (RelativeLayout) finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
        target.rg_title_shuyuan = (RadioGroup) finder.findRequiredView(source, R.id.rg_title_shuyuan, "field 'rg_title_shuyuan'");
        target.btn_right = (TextView) finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
        target.lv_main_1 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
        target.lv_main_2 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_2, "field 'lv_main_2'");
        target.lv_main_3 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_3, "field 'lv_main_3'");
        target.rlayout_1 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_1, "field 'rlayout_1'");
        target.rlayout_2 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_2, "field 'rlayout_2'");
        target.rlayout_3 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_3, "field 'rlayout_3'");
    }

    /**
     * Nulls the same nine fields that inject sets, in the same order. After this runs, any later
     * use of these fields in the activity gets a NullPointerException.
     */
    public static void reset(com.priterix.bookstore.MyBookStroeActivity target) {
        target.rl_back = null;
        target.rg_title_shuyuan = null;
        target.btn_right = null;
        target.lv_main_1 = null;
        target.lv_main_2 = null;
        target.lv_main_3 = null;
        target.rlayout_1 = null;
        target.rlayout_2 = null;
        target.rlayout_3 = null;
    }
}

/*
 * Binds the view fields of MyBooksActivity to views looked up by resource id, and clears them
 * again. inject assigns the radio group, the eight AutoListView lists, their eight RelativeLayout
 * containers and the two marker views from whatever source the finder searches. reset sets every
 * one of those same nineteen fields back to null, so a field added to one method has to be added
 * to the other as well.
 */
package com.priterix.bookstore;

import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.AutoListView;

public class MyBooksActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, whose last argument names the target field in the
     * error ButterKnife raises when the id is absent from the source. A layout missing any of
     * these ids therefore fails here instead of leaving a null field to fail later. The returned
     * View is cast to the declared type of the field.
     */
    public static void inject(ButterKnife.Finder finder, final MyBooksActivity target, Object source) {
        target.rg_title = (RadioGroup) finder.findRequiredView(source, R.id.rg_title, "field 'rg_title'");
        target.lv_main_1 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
        target.lv_main_2 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_2, "field 'lv_main_2'");
        target.lv_main_3 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_3, "field 'lv_main_3'");
        target.lv_main_4 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_4, "field 'lv_main_4'");
        target.lv_main_5 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_5, "field 'lv_main_5'");
        target.lv_main_6 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_6, "field 'lv_main_6'");
        target.rlayout_1 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_1, "field 'rlayout_1'");
        target.rlayout_2 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_2, "field 'rlayout_2'");
        target.rlayout_3 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_3, "field 'rlayout_3'");
        target.rlayout_4 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_4, "field 'rlayout_4'");
        target.rlayout_5 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_5, "field 'rlayout_5'");
        target.rlayout_6 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_6, "field 'rlayout_6'");
        target.lv_main_7 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_7, "field 'lv_main_7'");
        target.rlayout_7 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_7, "field 'rlayout_7'");
        target.lv_main_8 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_8, "field 'lv_main_8'");
        target.rlayout_8 = (RelativeLayout) finder.findRequiredView(source, R.id.rlayout_8, "field 'rlayout_8'");
        // vPoint4 and vPoint5 are declared as plain View, so these two lookups need no cast.
        target.vPoint4 = finder.findRequiredView(source, R.id.v_point_4, "field 'vPoint4'");
        target.vPoint5 = finder.findRequiredView(source, R.id.v_point_5, "field 'vPoint5'");
    }

    /**
     * Drops every reference that inject set, so the activity holds no views afterwards.
     */
    public static void reset(MyBooksActivity target) {
        target.rg_title = null;
        target.lv_main_1 = null;
        target.lv_main_2 = null;
        target.lv_main_3 = null;
        target.lv_main_4 = null;
        target.lv_main_5 = null;
        target.lv_main_6 = null;
        target.rlayout_1 = null;
        target.rlayout_2 = null;
        target.rlayout_3 = null;
        target.rlayout_4 = null;
        target.rlayout_5 = null;
        target.rlayout_6 = null;
        target.lv_main_7 = null;
        target.rlayout_7 = null;
        target.lv_main_8 = null;
        target.rlayout_8 = null;
        target.vPoint4 = null;
        target.vPoint5 = null;
    }
}

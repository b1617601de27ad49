/*
 * Connects MyActivityDetailsActivity's view fields to the views found in source by resource id,
 * and clears them again. inject looks each view up through the Finder, casting to the field's own
 * type where that is narrower than View, and must run before the activity reads any of these
 * fields. reset sets the same eleven fields back to null. v_collection is not bound here.
 */
package com.priterix.bookstore;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.youth.banner.Banner;

public class MyActivityDetailsActivity$$ViewInjector {
    /**
     * Every lookup is required, so a layout that lacks any of these ids fails here. The quoted
     * text names the field in that failure.
     */
    public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.MyActivityDetailsActivity target, Object source) {
        target.tvDescription = (TextView) finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
        target.tvUpdatedTimeAddedTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvUpdatedTimeAddedTime'");
        target.tvLocation = (TextView) finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'");
        target.banner = (Banner) finder.findRequiredView(source, R.id.banner, "field 'banner'");
        target.tv_title_huodong = (TextView) finder.findRequiredView(source, R.id.tv_title_huodong, "field 'tv_title_huodong'");
        target.btn_join = (Button) finder.findRequiredView(source, R.id.btn_join, "field 'btn_join'");
        target.btn_delete = (Button) finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
        target.v_edit = finder.findRequiredView(source, R.id.v_edit, "field 'v_edit'");
        target.v_jubao = finder.findRequiredView(source, R.id.v_jubao, "field 'v_jubao'");
        target.v_member = finder.findRequiredView(source, R.id.v_member, "field 'v_member'");
        target.relayout_share = (RelativeLayout) finder.findRequiredView(source, R.id.relayout_share, "field 'relayout_share'");
    }

    /**
     * Clears exactly the fields that inject set. After it runs they stay null until inject runs
     * again.
     */
    public static void reset(com.priterix.bookstore.MyActivityDetailsActivity target) {
        target.tvDescription = null;
        target.tvUpdatedTimeAddedTime = null;
        target.tvLocation = null;
        target.banner = null;
        target.tv_title_huodong = null;
        target.btn_join = null;
        target.btn_delete = null;
        target.v_edit = null;
        target.v_jubao = null;
        target.v_member = null;
        target.relayout_share = null;
    }
}

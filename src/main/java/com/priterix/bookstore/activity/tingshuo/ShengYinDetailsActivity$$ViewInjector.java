/*
 * Binds the seven view fields of ShengYinDetailsActivity. inject looks each one up by id in the
 * source through the ButterKnife finder, and reset sets the same fields back to null.
 */
package com.priterix.bookstore.activity.tingshuo;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;
import com.priterix.bookstore.views.AutoListView;

public class ShengYinDetailsActivity$$ViewInjector
{
	/**
	 * Each lookup is required, so an id missing from the layout fails here, with the quoted field
	 * name in the message. The views that are not generic are cast to their field types.
	 */
	public static void inject(ButterKnife.Finder finder, final ShengYinDetailsActivity target, Object source)
	{
		target.et_comment = (EditText) finder.findRequiredView(source, R.id.et_comment, "field 'et_comment'");
		target.tv_bottom_author = (TextView) finder.findRequiredView(source, R.id.tv_bottom_author, "field 'tv_bottom_author'");
		target.tv_bottom_shouchang = (TextView) finder.findRequiredView(source, R.id.tv_bottom_shouchang, "field 'tv_bottom_shouchang'");
		target.tv_bottom_dashang = (TextView) finder.findRequiredView(source, R.id.tv_bottom_dashang, "field 'tv_bottom_dashang'");
		target.tv_bottom_fenxiang = (TextView) finder.findRequiredView(source, R.id.tv_bottom_fenxiang, "field 'tv_bottom_fenxiang'");
		target.v_jubao = finder.findRequiredView(source, R.id.v_jubao, "field 'v_jubao'");
		target.lv_main_1 = (AutoListView) finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
	}

	/**
	 * Clears exactly the fields that inject set, so the activity no longer holds the views.
	 */
	public static void reset(ShengYinDetailsActivity target)
	{
		target.et_comment = null;
		target.tv_bottom_author = null;
		target.tv_bottom_shouchang = null;
		target.tv_bottom_dashang = null;
		target.tv_bottom_fenxiang = null;
		target.v_jubao = null;
		target.lv_main_1 = null;
	}
}

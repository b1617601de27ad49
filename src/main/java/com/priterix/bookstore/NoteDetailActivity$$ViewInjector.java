/*
 * Binds NoteDetailActivity's view fields to views from its layout and clears them again. inject
 * looks up each required view by id in source and casts it to the field's type. reset nulls the
 * same fields. The activity's view fields are only usable between inject and reset.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.AutoListView;

public class NoteDetailActivity$$ViewInjector {
  /**
   * Each lookup passes a description naming the field, which is used in the error when that id is
   * absent from source. The casts assume the layout uses EditText, TextView and AutoListView for
   * these ids, while v_jubao and v_edit are stored as plain Views.
   */
  public static void inject(ButterKnife.Finder finder, final com.priterix.bookstore.NoteDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_comment, "field 'et_comment'");
    target.et_comment = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_bottom_author, "field 'tv_bottom_author'");
    target.tv_bottom_author = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bottom_shouchang, "field 'tv_bottom_shouchang'");
    target.tv_bottom_shouchang = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bottom_dashang, "field 'tv_bottom_dashang'");
    target.tv_bottom_dashang = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bottom_fenxiang, "field 'tv_bottom_fenxiang'");
    target.tv_bottom_fenxiang = (TextView) view;
    view = finder.findRequiredView(source, R.id.lv_main_1, "field 'lv_main_1'");
    target.lv_main_1 = (AutoListView) view;
    view = finder.findRequiredView(source, R.id.v_jubao, "field 'v_jubao'");
    target.v_jubao = view;
    view = finder.findRequiredView(source, R.id.v_edit, "field 'v_edit'");
    target.v_edit = view;
  }

  /**
   * Nulls exactly the fields inject filled, so the activity stops holding its views; any field use
   * after this throws NullPointerException.
   */
  public static void reset(com.priterix.bookstore.NoteDetailActivity target) {
    target.et_comment = null;
    target.tv_bottom_author = null;
    target.tv_bottom_shouchang = null;
    target.tv_bottom_dashang = null;
    target.tv_bottom_fenxiang = null;
    target.lv_main_1 = null;
    target.v_jubao = null;
    target.v_edit = null;
  }
}

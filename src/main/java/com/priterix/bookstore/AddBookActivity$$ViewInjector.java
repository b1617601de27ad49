/*
 * Binds three views of AddBookActivity. inject looks each one up by id through the finder, which
 * requires it to be present, and casts it into the matching target field. reset nulls those same
 * fields.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AddBookActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AddBookActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llayout_book_type, "field 'llayout_book_type'");
    target.llayout_book_type = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_book_type, "field 'tv_book_type'");
    target.tv_book_type = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = (Button) view;
  }

  /**
   * Undoes inject, so the activity no longer holds the three views.
   */
  public static void reset(AddBookActivity target) {
    target.llayout_book_type = null;
    target.tv_book_type = null;
    target.btn_delete = null;
  }
}

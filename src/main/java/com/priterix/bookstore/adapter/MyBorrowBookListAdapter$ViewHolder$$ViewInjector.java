/*
 * Wires the five views of a borrow-list row into MyBorrowBookListAdapter.ViewHolder. inject looks
 * each one up by id in the given source through ButterKnife's Finder, and reset sets the same five
 * fields back to null.
 */
package com.priterix.bookstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;

public class MyBorrowBookListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyBorrowBookListAdapter.ViewHolder target, Object source) {
    // If the layout lacks this id, findRequiredView fails with the quoted field description in its
    // message, so the row layout must contain all five ids.
    target.imgTushu = (ImageView) finder.findRequiredView(source, R.id.img_tushu, "field 'imgTushu'");
    target.tvBookName = (TextView) finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvAuthorName = (TextView) finder.findRequiredView(source, R.id.tv_author_name, "field 'tvAuthorName'");
    target.tvReason = (TextView) finder.findRequiredView(source, R.id.tv_reason, "field 'tvReason'");
    target.tvState = (TextView) finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
  }

  public static void reset(MyBorrowBookListAdapter.ViewHolder target) {
    target.imgTushu = null;
    target.tvBookName = null;
    target.tvAuthorName = null;
    target.tvReason = null;
    target.tvState = null;
  }
}

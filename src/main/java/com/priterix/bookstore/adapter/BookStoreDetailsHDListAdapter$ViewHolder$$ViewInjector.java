/*
 * Fills and clears the view fields of BookStoreDetailsHDListAdapter.ViewHolder. ButterKnife finds
 * this class by its name when the holder's constructor calls ButterKnife.inject, and inject looks
 * up each view in source by the id named in that field's InjectView annotation.
 */
package com.priterix.bookstore.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;

public class BookStoreDetailsHDListAdapter$ViewHolder$$ViewInjector
{
  /**
   * findRequiredView throws when an id is absent from the source, and the quoted field name is
   * used in that error's message.
   */
  public static void inject(ButterKnife.Finder finder, BookStoreDetailsHDListAdapter.ViewHolder holder, Object source)
  {
    holder.iv_caver = ((ImageView)finder.findRequiredView(source, R.id.iv_caver, "field 'iv_caver'"));
    holder.mybookstoreName = ((TextView)finder.findRequiredView(source, R.id.mybookstore_name, "field 'mybookstoreName'"));
    holder.listensayPrice = ((TextView)finder.findRequiredView(source, R.id.listensay_price, "field 'listensayPrice'"));
    holder.mybookstoreContext = ((TextView)finder.findRequiredView(source, R.id.mybookstore_context, "field 'mybookstoreContext'"));
    holder.bookstoredetailsYbm = ((TextView)finder.findRequiredView(source, R.id.bookstoredetails_ybm, "field 'bookstoredetailsYbm'"));
  }
  
  /**
   * Sets each of the five fields to null, so the holder stops referring to the row's views.
   */
  public static void reset(BookStoreDetailsHDListAdapter.ViewHolder holder)
  {
    holder.iv_caver = null;
    holder.mybookstoreName = null;
    holder.listensayPrice = null;
    holder.mybookstoreContext = null;
    holder.bookstoredetailsYbm = null;
  }
}

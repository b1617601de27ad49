/*
 * Binds the seven wallet-row widgets of a MyWalletAdapter.ViewHolder to views found by resource
 * id, and clears them again. ButterKnife.inject in the holder's constructor reaches inject here.
 * inject looks each id up in source through the Finder and casts the view to the field's widget
 * type. reset sets the same seven fields to null.
 */
package com.priterix.bookstore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.R;

public class MyWalletAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted field name is only
   * used in that failure message. A layout widget of a different class than the field makes the
   * cast that follows throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MyWalletAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mywallet_Gift_coupon, "field 'mywalletGiftCoupon'");
    target.mywalletGiftCoupon = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_wallet_Novice_packs, "field 'myWalletNovicePacks'");
    target.myWalletNovicePacks = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_wallet_first, "field 'myWalletFirst'");
    target.myWalletFirst = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_wallet_Already_received, "field 'myWalletAlreadyReceived'");
    target.myWalletAlreadyReceived = (ImageView) view;
    view = finder.findRequiredView(source, R.id.my_wallet_Valid_date, "field 'myWalletValidDate'");
    target.myWalletValidDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_wallet_bg, "field 'myWalletBg'");
    target.myWalletBg = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_wallet, "field 'll_wallet'");
    target.ll_wallet = (LinearLayout) view;
  }

  /**
   * Drops every view reference that inject stored, so both methods must cover the same seven
   * fields.
   */
  public static void reset(MyWalletAdapter.ViewHolder target) {
    target.mywalletGiftCoupon = null;
    target.myWalletNovicePacks = null;
    target.myWalletFirst = null;
    target.myWalletAlreadyReceived = null;
    target.myWalletValidDate = null;
    target.myWalletBg = null;
    target.ll_wallet = null;
  }
}

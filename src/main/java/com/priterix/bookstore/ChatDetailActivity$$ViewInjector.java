/*
 * Binds ChatDetailActivity's views: inject resolves the avatar, name and send views in source
 * through the finder, casts them and stores them in the activity's fields, and routes clicks on
 * the send and btn_zhuanrang views to onViewClicked; reset nulls those three fields again.
 */
package com.priterix.bookstore;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.priterix.bookstore.views.CircleImageView;

public class ChatDetailActivity$$ViewInjector {
    public static void reset(ChatDetailActivity activity) {
        activity.imgAvatar = null;
        activity.tvName = null;
        activity.btnSend = null;
    }

    /**
     * target is final because each anonymous listener captures it; the description string passed
     * to findRequiredView only names the binding in the error ButterKnife raises when the id is
     * absent.
     */
    public static void inject(ButterKnife.Finder finder, final ChatDetailActivity target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar'");
        target.imgAvatar = (CircleImageView) view;
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onViewClicked(v);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.btn_zhuanrang, "method 'onViewClicked'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onViewClicked(v);
                    }
                });
    }
}

/*
 * Caches the time, title, content, thumbnail, link and card views of one message row, so getView
 * can rebind without repeating the lookups.
 */
package com.cn21.xuanping.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class MsgDetailViewHolder {
    final MsgDetailAdapter adapter;
    TextView timeView;
    TextView titleView;
    TextView contentView;
    NetworkImageView photoView;
    TextView urlView;
    View layout;

    public MsgDetailViewHolder(MsgDetailAdapter msgDetailAdapter) {
        this.adapter = msgDetailAdapter;
    }
}

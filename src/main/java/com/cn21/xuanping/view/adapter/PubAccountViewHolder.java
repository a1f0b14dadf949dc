/*
 * Holds one row's logo image, name and memo text, and attention view, along with the adapter
 * passed in at construction.
 */
package com.cn21.xuanping.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

class PubAccountViewHolder {
    final PubAccountAddAdapter adapter;
    NetworkImageView logo;
    TextView nameView;
    TextView memoView;
    View attentionView;
    PubAccountViewHolder(PubAccountAddAdapter adapter) {
        this.adapter = adapter;
    }
}

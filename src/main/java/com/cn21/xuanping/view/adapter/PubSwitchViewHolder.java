/*
 * Caches a switch row's logo, name, count text, switch image and the clickable layout around the
 * switch, so rebinding skips the view lookups.
 */
package com.cn21.xuanping.view.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class PubSwitchViewHolder {
    final PubSwitchAdapter adapter;
    NetworkImageView logo;
    TextView nameView;
    TextView numView;
    ImageView switchView;
    RelativeLayout switchLayout;

    public PubSwitchViewHolder(PubSwitchAdapter pubSwitchAdapter) {
        this.adapter = pubSwitchAdapter;
    }
}

/*
 * Lists subscribed public accounts, each row showing a logo, name, unread and total counts, and an
 * on/off switch image. addItems appends to the existing items rather than replacing them. Each
 * bind attaches a new listener to the switch area that holds this row's entity and switch image,
 * so a recycled row never toggles the entity it showed before. The listener flips the entity's
 * status in place.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cn21.xuanping.R;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.model.MsgPubSubscribeEntity;

import java.util.ArrayList;
import java.util.List;

public class PubSwitchAdapter extends BaseAdapter{
    List<MsgPubSubscribeEntity> items = new ArrayList<MsgPubSubscribeEntity>();
    Context context;

    public PubSwitchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Because items are appended, calling this twice with the same list shows each account twice.
     */
    public void addItems(List<MsgPubSubscribeEntity> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        PubSwitchViewHolder holder;
        // Only a new row inflates the layout and looks up its views; recycled rows take the holder
        // from their tag.
        if(null==convertView){
            convertView = layoutInflater.inflate(R.layout.msg_setting_app_switch_item,null);
            holder = new PubSwitchViewHolder(this);
            holder.logo = (NetworkImageView)convertView.findViewById(R.id.msg_setting_pub_logo);
            holder.nameView = (TextView)convertView.findViewById(R.id.msg_setting_pub_name);
            holder.numView = (TextView)convertView.findViewById(R.id.msg_setting_pub_num);
            holder.switchView = (ImageView)convertView.findViewById(R.id.msg_setting_pub_switch);
            holder.switchLayout = (RelativeLayout)convertView.findViewById(R.id.msg_setting_pub_switch_layout);
            convertView.setTag(holder);
        } else {
            holder = (PubSwitchViewHolder)convertView.getTag();
        }
        MsgPubSubscribeEntity subscribeEntity = items.get(position);

        holder.logo.setImageUrl(subscribeEntity.icon, RequestManager.getInstance().getImageLoader());
        holder.logo.setDefaultImageResId(R.drawable.ic_launcher);
        holder.nameView.setText(subscribeEntity.pubName);
        // Shows the counts as "(unread/total)"; for example, 3 unread of 10 gives "(3/10)".
        holder.numView.setText("(" + subscribeEntity.msgUnread +"/"+ subscribeEntity.msgTotal +")");
        // Status 1 means on; any other value shows the off image.
        if(subscribeEntity.status == 1){
            holder.switchView.setImageResource(R.drawable.msg_setting_app_on);
        }else{
            holder.switchView.setImageResource(R.drawable.msg_setting_app_off);
        }
        // Stores the status on the switch image as well; the listener reads the entity's field,
        // not this tag.
        holder.switchView.setTag(subscribeEntity.status);
        holder.switchLayout.setOnClickListener(new PubSwitchClickListener(this, subscribeEntity, holder.switchView));
        return convertView;
    }
}

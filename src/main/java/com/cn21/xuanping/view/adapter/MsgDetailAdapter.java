/*
 * Binds a list of message entities to the rows of a message detail list, reusing inflated rows
 * through a holder kept in each row's tag. Each bind decides whether the time label, action link,
 * title, content and thumbnail show, using the item's fields and the previous item's receive time.
 * It also attaches a new click listener to the card, which carries the item only when the card
 * should open something. setItems swaps in the caller's list itself, not a copy.
 */
package com.cn21.xuanping.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cn21.xuanping.R;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.model.MsgItemEntity;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailAdapter extends BaseAdapter{
    List<MsgItemEntity> items = new ArrayList<MsgItemEntity>();
    Activity activity;
    /**
     * Set to the item being bound on every getView call, so it is only meaningful inside getView.
     */
    private MsgItemEntity currentItem;

    public MsgDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the list reference without refreshing; the list view must be told to redraw for the
     * change to show.
     */
    public void setItems(List<MsgItemEntity> items) {
        this.items = items;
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
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        MsgDetailViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row takes the
        // holder from its tag.
        if(null==convertView){
            convertView = layoutInflater.inflate(R.layout.msg_detail_item,null);
            holder = new MsgDetailViewHolder(this);
            holder.timeView = (TextView)convertView.findViewById(R.id.msg_detail_time);
            holder.titleView = (TextView)convertView.findViewById(R.id.msg_detail_title);
            holder.contentView = (TextView)convertView.findViewById(R.id.msg_detail_content);
            holder.photoView = (NetworkImageView)convertView.findViewById(R.id.msg_detail_photho);
            holder.urlView = (TextView)convertView.findViewById(R.id.msg_detail_url);
            holder.layout = convertView.findViewById(R.id.msg_detail_layout);
            convertView.setTag(holder);
        } else {
            holder = (MsgDetailViewHolder)convertView.getTag();
        }
        currentItem = items.get(position);
        // A recycled view may come from a row of another type, which hid the card.
        holder.layout.setVisibility(View.VISIBLE);
        // The first row shows its time. A later row shows its time only when it is more than 5 *
        // 60 * 1000 = 300000 from the previous item. Rows 240000 apart share one label, while rows
        // 400000 apart each get one.
        if(position == 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(AppUtils.formatRelativeTime(currentItem.receiveTime,true));
        } else {
            MsgItemEntity preItem = items.get(position - 1);
            // abs makes the gap the same whichever item is newer, so the list may be in either
            // order.
            long timeDiff = Math.abs(currentItem.receiveTime - preItem.receiveTime);
            if (timeDiff <= 5 * 60 * 1000) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(AppUtils.formatRelativeTime(currentItem.receiveTime, true));
            }
        }
        // With neither a url nor an app action, the link is hidden and the title gets 10dp of
        // bottom padding; the branches below may still change the link.
        if(TextUtils.isEmpty(currentItem.url)&&TextUtils.isEmpty(currentItem.appAction)){
           holder.urlView.setVisibility(View.GONE);
           holder.titleView.setPadding(0, 0,0, AppUtils.dpToPx(activity,10.0F));  
      }else{
    	   holder.urlView.setVisibility(View.VISIBLE);
      }
         
        // A url is checked before an app action here: the link reads as plain dark text and the
        // whole card opens the item.
        if(!TextUtils.isEmpty(currentItem.url)){
        	holder.urlView.setVisibility(View.VISIBLE);
            holder.urlView.setText(activity.getResources().getString(R.string.msg_detail_read));
            holder.urlView.setBackgroundDrawable(null);
            holder.urlView.setTextColor(activity.getResources().getColor(R.color.msg_black_85));
            holder.layout.setClickable(true);
            holder.layout.setOnClickListener(new MsgItemClickListener(this,currentItem));
        }else if(!TextUtils.isEmpty(currentItem.appAction)&&
        		(activity.getResources().getString(R.string.msg_open_order_flow).equals(currentItem.appAction)
        		|| activity.getResources().getString(R.string.msg_open_recharge_phone).equals(currentItem.appAction)))  {
        	holder.urlView.setVisibility(View.VISIBLE);
        	holder.urlView.setText(activity.getResources().getString(R.string.msg_open_text));
        	holder.urlView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.msg_detail_charge_red));
        	holder.urlView.setTextColor(activity.getResources().getColor(R.color.white));
        	holder.layout.setOnClickListener(new MsgItemClickListener(this,currentItem));
        }else{
      	  // Any other action, or none, hides the link and gives the card a listener with no item,
      	  // whose onClick returns at once.
      	  holder.urlView.setVisibility(View.GONE);
      	  holder.layout.setOnClickListener(new MsgItemClickListener(this));
        }
        if(TextUtils.isEmpty(currentItem.msgTitle)){
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            // Line separators are removed from the title.
            String msgTitleStr = currentItem.msgTitle.replaceAll(System.getProperty("line.separator", "/n"), "");
            holder.titleView.setText(msgTitleStr);
        }


        // The summary is preferred, and the full content is used only when the summary is null or
        // empty; the view is hidden when both are.
        String msgContentStr = currentItem.msgSummary;
        if (TextUtils.isEmpty(msgContentStr)) {
            msgContentStr = currentItem.msgContent;
        }
        if (TextUtils.isEmpty(msgContentStr)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(msgContentStr);
            msgContentStr = msgContentStr.replaceAll(System.getProperty("line.separator", "/n"), "");
            holder.contentView.setText(msgContentStr);
        }

        // Only NEWS items whose thumbnail url passes AppUtils.containsUrl show the image.
        if("TEXT".equals(currentItem.msgType) ){
            holder.photoView.setVisibility(View.GONE);
        } else if("NEWS".equals(currentItem.msgType)){
            if(!TextUtils.isEmpty(currentItem.thumbnailUrl) && AppUtils.containsUrl(currentItem.thumbnailUrl)){
                holder.photoView.setVisibility(View.VISIBLE);
                holder.photoView.setImageUrl(currentItem.thumbnailUrl, RequestManager.getInstance().getImageLoader());
            }else{
                holder.photoView.setVisibility(View.GONE);
            }
        } else if(currentItem.pubId == AppConfig.specialPubId){
            holder.photoView.setVisibility(View.GONE);
            holder.urlView.setVisibility(View.GONE);
            holder.layout.setClickable(true);
            holder.layout.setOnClickListener(new MsgItemClickListener(this,currentItem));
        }else{
            // Any other type keeps its space in the list but shows nothing, because the time and
            // card become INVISIBLE rather than GONE.
            holder.timeView.setVisibility(View.INVISIBLE);
            holder.layout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}

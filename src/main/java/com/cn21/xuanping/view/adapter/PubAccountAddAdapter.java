/*
 * Adapter for a ListView of subscribable public accounts. setData replaces the row list and
 * rebuilds pubIds from the subscribed accounts, and getView draws each row from subscribeEntities.
 * A marker is shown on a row when its pubId is among pubIds. Rows are recycled through a
 * PubAccountViewHolder kept in the view tag. Callers must call notifyDataSetChanged themselves
 * after setData, since setData does not.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cn21.xuanping.R;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.MsgPubSubscribeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists public accounts that can be subscribed. The marker on a row depends on whether its pubId
 * appears among the ids taken from pubAccounts.
 */
public class PubAccountAddAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setData; setData must not pass null, because
     * getCount would then throw.
     */
    List<MsgPubSubscribeEntity> subscribeEntities = new ArrayList<MsgPubSubscribeEntity>();
    private Context context;
    private  List<MsgPubAccountEntity> pubAccounts;
    /**
     * Rebuilt on each setData; a contains check scans it linearly per row.
     */
    private List<Long> pubIds = new ArrayList<Long>();


    public PubAccountAddAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rows come only from subscribeEntities. pubAccounts only supplies the pubIds used for the
     * marker, and a null or empty pubAccounts adds no ids.
     */
    public void setData(List<MsgPubSubscribeEntity> subscribeEntities,List<MsgPubAccountEntity> pubAccounts) {
        this.subscribeEntities = subscribeEntities;
        this.pubAccounts = pubAccounts;
        // Cleared first, so ids from an earlier call never mark rows of the new data.
        pubIds.clear();
        if(pubAccounts!=null&&pubAccounts.size()>0){
          for(int i=0;i<pubAccounts.size();i++){
        	  pubIds.add(pubAccounts.get(i).pubId);
          }
        }
    }

    @Override
    public int getCount() {
        return subscribeEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return subscribeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        PubAccountViewHolder holder;
        // Inflate only when there is no recycled view. The holder is kept in the tag so that
        // findViewById runs once per row view.
        if(null==convertView){
            // Inflating with a null parent ignores the layout's root layout params.
            convertView = layoutInflater.inflate(R.layout.msg_account_add_item,null);
            holder = new PubAccountViewHolder(this);
            holder.logo = (NetworkImageView)convertView.findViewById(R.id.msg_account_add_logo);
            holder.nameView = (TextView)convertView.findViewById(R.id.msg_account_add_name);
            holder.memoView = (TextView)convertView.findViewById(R.id.msg_account_memo);
            holder.attentionView = convertView.findViewById(R.id.msg_account_attentioned);
            convertView.setTag(holder);
        } else {
            holder = (PubAccountViewHolder)convertView.getTag();
        }
        MsgPubSubscribeEntity accountEntity = subscribeEntities.get(position);

        // The row's image is requested through the shared ImageLoader; a recycled NetworkImageView
        // replaces the earlier row's request with this URL.
        holder.logo.setImageUrl(accountEntity.icon, RequestManager.getInstance().getImageLoader());
        holder.logo.setDefaultImageResId(R.drawable.ic_launcher);
        holder.nameView.setText(accountEntity.pubName);

        // memo must not be null. Spaces and the platform line separator are removed so the memo
        // reads as one line.
        String memo =  accountEntity.memo.replaceAll(" ", "");
        // The separator is used as a regex. If the property is absent, the "/n" fallback removes
        // that literal text instead. For example, "Daily news\nupdates" becomes "Dailynewsupdates"
        // with spaces and newline gone.
        memo = memo.replaceAll(System.getProperty("line.separator", "/n"), "");
        holder.memoView.setText(memo);
        // Every path sets the marker's visibility, because a recycled row may still show the
        // previous row's marker.
        if(pubIds!=null&&pubIds.size()>0){ 
        	// Matching is by the values in pubIds, so duplicates in pubAccounts change nothing.
        	if(pubIds.contains(accountEntity.pubId)){
                holder.attentionView.setVisibility(View.VISIBLE);
        	}else{
        		holder.attentionView.setVisibility(View.INVISIBLE);
        	}
        }else{
        	holder.attentionView.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
}

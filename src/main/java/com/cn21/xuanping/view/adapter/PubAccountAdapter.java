/*
 * Lists public accounts, with each row showing the account's icon and name, an unread badge, and
 * the latest message's time and title looked up by the account's pubId. setData supplies the
 * account list and the message map together. Rows reuse views through a PubAccountHolder stored in
 * the tag.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cn21.xuanping.R;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.model.MsgPubAccountEntity;

import java.util.List;
import java.util.Map;

public class PubAccountAdapter extends BaseAdapter {

	private List<MsgPubAccountEntity> accounts;
	private Map<Long, MsgItemEntity> itemsByPubId;

	public PubAccountAdapter() {}
	
	/**
	 * Both references are held as given; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<MsgPubAccountEntity> accounts, Map<Long, MsgItemEntity> itemsByPubId){
		this.accounts = accounts;
		this.itemsByPubId = itemsByPubId;
	}
	
	public int getCount() {
		// A null account list counts as empty; getItem and getItemId also tolerate it.
		return accounts!=null?accounts.size():0;
	}

	public Object getItem(int position) {
		return accounts!=null?accounts.get(position):null;
	}

	public long getItemId(int position) {
		return accounts!=null?position:0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MsgPubAccountEntity account = accounts.get(position);
		// The map must be non-null whenever accounts has rows; a missing key just yields no
		// message.
		MsgItemEntity item = itemsByPubId.get(account.pubId);
		PubAccountHolder holder = null;
		if(convertView == null){
			holder = new PubAccountHolder(this);
			RelativeLayout itemView = (RelativeLayout) ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.msg_main_child_item, null);
			holder.unreadText = (TextView) itemView.findViewById(R.id.msg_main_item_unread_tv);
			holder.icon = (NetworkImageView) itemView.findViewById(R.id.msg_main_item_appicon_iv);
			holder.nameText = (TextView) itemView.findViewById(R.id.msg_main_item_name_tv);
			holder.timeText = (TextView) itemView.findViewById(R.id.msg_main_item_time_tv);
			holder.titleText = (TextView) itemView.findViewById(R.id.msg_main_item_title_tv);
			itemView.setTag(holder);
			convertView = itemView;
		}else{
			holder = (PubAccountHolder)convertView.getTag();
		}
		holder.icon.setImageUrl(account.appIcon, RequestManager.getInstance().getImageLoader());
		holder.icon.setDefaultImageResId(R.drawable.ic_launcher);
		holder.nameText.setText(account.pubName);
		
		// Without a message the time and title are cleared, so a reused view does not keep another
		// account's text.
		if(item!=null){
			String time = AppUtils.formatRelativeTime(item.receiveTime, false);
			holder.timeText.setText(time);
			holder.titleText.setText(item.msgTitle);
		}else{
			holder.timeText.setText("");
			holder.titleText.setText("");
		}
		// A zero count hides the badge, a count above 99 shows a fixed placeholder string, and a
		// count above 9 gets the long background. For example, 5 shows "5" on the short
		// background, 42 shows "42" on the long one, and 150 shows the placeholder on the long
		// one.
		if(account.unreadNum == 0){
			holder.unreadText.setVisibility(View.INVISIBLE);
		}else{
			String unreadString = account.unreadNum>99?"···":account.unreadNum+""; 		
			holder.unreadText.setText(unreadString);
			int backGround = account.unreadNum > 9?R.drawable.msg_main_hot_long:R.drawable.msg_main_hot;
			holder.unreadText.setBackgroundResource(backGround);
			holder.unreadText.setVisibility(View.VISIBLE);
		}			
		return convertView;
	}

}

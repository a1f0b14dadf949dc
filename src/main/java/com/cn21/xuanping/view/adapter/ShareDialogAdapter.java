/*
 * Fills the share dialog with a fixed set of five share targets, each given an icon selector and a
 * label string chosen by position. There is no backing data: getItem returns null and getItemId
 * returns 0, so click handlers must work from the position.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.xuanping.R;

public class ShareDialogAdapter extends BaseAdapter{
	private Context context;
	private DisplayMetrics displayMetrics;

	public ShareDialogAdapter(Context context){
		this.context = context;
		displayMetrics = displayMetrics;
	}
	public int getCount() {
		// Must match the five cases below; positions past 4 fall to the default branch and get no
		// icon or label.
		return 5;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShareItemHolder holder ;
		// Only a new view gets a new holder; a reused one brings its own from the tag, and since
		// every row uses the same layout, any reused view fits.
		if(convertView == null){
			holder = new ShareItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.browser_share_dialog_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.browser_share_icon_iv);
			holder.name = (TextView)convertView.findViewById(R.id.browser_share_name_tv);
			convertView.setTag(holder);
		}else{
			holder = (ShareItemHolder)convertView.getTag();
		}
		// For example, position 3 sets the fourth selector and string; each selector is applied as
		// the icon view's background.
		switch (position) {
			case 0:
				holder.icon.setBackgroundResource(R.drawable.browser_share_weibo_selector);
				holder.name.setText(context.getResources().getString(R.string.common_share_weibo));
				break;
			case 1:
				holder.icon.setBackgroundResource(R.drawable.browser_share_weixin_selector);
				holder.name.setText(context.getResources().getString(R.string.common_share_weixin));
				break;
			case 2:
				holder.icon.setBackgroundResource(R.drawable.browser_share_weixin_friends_selector);
				holder.name.setText(context.getResources().getString(R.string.common_share_weinxin_friends));
				break;
			case 3:
				holder.icon.setBackgroundResource(R.drawable.browser_share_qq_selector);
				holder.name.setText(context.getResources().getString(R.string.common_share_qq));
				break;
			case 4:
				holder.icon.setBackgroundResource(R.drawable.browser_share_qzone_selector);
				holder.name.setText(context.getResources().getString(R.string.common_share_qzone));
				break;
			default:
				break;
		}
		return convertView;
	}
}

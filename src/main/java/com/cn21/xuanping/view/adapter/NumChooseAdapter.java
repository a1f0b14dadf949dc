/*
 * Shows a list of number choices, one row per entity, with a check image visible only on rows
 * whose entity is checked. Rows are recycled through a holder kept in the view's tag. The adapter
 * reads the caller's list directly rather than a copy.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.model.MsgSettingNumChooseEntity;

import java.util.ArrayList;
import java.util.List;

public class NumChooseAdapter extends BaseAdapter {

	List<MsgSettingNumChooseEntity> entities = new ArrayList<MsgSettingNumChooseEntity>();
	private Context context;
	
	public NumChooseAdapter(Context context, List<MsgSettingNumChooseEntity> entities) {
		this.context = context;
		this.entities = entities;
	};
	
	@Override
	public int getCount() {

		return entities.size();
	}

	@Override
	public Object getItem(int position) {

		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		NumChooseHolder holder;
		if(null==convertView){
			convertView = layoutInflater.inflate(R.layout.msg_setting_num_choose_item,null);
			holder = new NumChooseHolder(this);
			holder.title = (TextView)convertView.findViewById(R.id.msg_setting_num_choose_txt);
			holder.icon = (ImageView)convertView.findViewById(R.id.msg_setting_num_check_img);
			convertView.setTag(holder);
		}else{
			holder = (NumChooseHolder) convertView.getTag();
		}
		if(entities!=null&&entities.size()>0){
			MsgSettingNumChooseEntity item = entities.get(position);
			// The int is turned into a String first, because TextView.setText(int) would treat it
			// as a string resource id.
			holder.title.setText(item.chooseNum+"");
			if(item.isChecked){
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.drawable.msg_setting_num_choose_img);
			}else{
				// Unchecked rows must set GONE, since a recycled row may still show the previous
				// row's check.
				holder.icon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}

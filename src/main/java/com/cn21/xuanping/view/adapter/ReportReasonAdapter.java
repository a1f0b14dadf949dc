/*
 * Lists report reasons by name, one row per ReportReason, reusing row views through a
 * ReportReasonHolder kept in the tag; getView sets only the reason text.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.model.ReportReason;

import java.util.ArrayList;
import java.util.List;

public class ReportReasonAdapter extends BaseAdapter{
	/**
	 * Starts empty so getCount works before setReasons is called; any list passed later must be
	 * non-null.
	 */
	private List<ReportReason> reasons = new ArrayList<ReportReason>();
	
	public void setReasons(List<ReportReason> reasons){
		// Holds the caller's list; notifyDataSetChanged is needed for the view to pick it up.
		this.reasons = reasons;
	}
	
	public int getCount() {
		return reasons.size();
	}

	public Object getItem(int position) {
		return reasons.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ReportReasonHolder holder = null;
		if(convertView == null){
			holder = new ReportReasonHolder(this);
			// Inflated without a parent, using the parent's context; the layout root must be a
			// RelativeLayout for the cast to succeed.
			RelativeLayout itemView = (RelativeLayout) ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.msg_account_accusation_item, null);
			holder.reasonText = (TextView) itemView.findViewById(R.id.msg_account_accusation_reason_tv);
			holder.selectedMark = itemView.findViewById(R.id.msg_account_accusation_selected);
			itemView.setTag(holder);
			convertView = itemView;
		}else{
			holder = (ReportReasonHolder)convertView.getTag();
		}
		holder.reasonText.setText(reasons.get(position).reasonName);
		return convertView;
	}
	
}

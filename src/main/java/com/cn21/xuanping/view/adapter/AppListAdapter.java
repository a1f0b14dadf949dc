/*
 * Binds a list of app entries to rows that show a network-loaded icon and a name. Each row view is
 * reused through an AppItemHolder stored as its tag. The list is held by reference and can be
 * swapped with setApps.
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
import com.cn21.xuanping.model.AppListEntity;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter{
	private Context context;
	List<AppListEntity.AppEntity> apps = new ArrayList<AppListEntity.AppEntity>();
	
	public AppListAdapter(Context context, List<AppListEntity.AppEntity> apps){
		this.context = context;
		this.apps = apps;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setApps(List<AppListEntity.AppEntity> apps){
		this.apps = apps;		
	}
	
	public int getCount() {
		// A null list counts as empty, so no rows are requested from getView.
		return apps == null ? 0 : apps.size();
	}

	public Object getItem(int position) {
		return apps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		AppItemHolder holder = null;
		// A new view is inflated only when none is offered for reuse; a reused view already
		// carries its holder in its tag.
		if(convertView == null){			
			convertView = inflater.inflate(R.layout.more_application_item, null);
			holder = new AppItemHolder(this);
			holder.icon = (NetworkImageView)convertView.findViewById(R.id.more_application_app_img);
			holder.name = (TextView)convertView.findViewById(R.id.more_application_app_name);
			convertView.setTag(holder);			
		}else{
			holder = (AppItemHolder)convertView.getTag();
		}
		
		if(apps!=null && apps.size()>0){
			AppListEntity.AppEntity app = apps.get(position);
			holder.icon.setImageUrl(app.icon, RequestManager.getInstance().getImageLoader());
			holder.name.setText(app.name);			
		}				
		return convertView;
	}
}

/*
 * Shows a theme list whose first localThemeCount rows are built in and whose later rows are
 * downloaded. itemStates keeps one DownloadState per row at the same index; ThemeDownloadCallback
 * writes it from download events, and getView copies it into the row's progress bar. Downloadable
 * rows queue a DownloadManager task and register a fresh callback on each bind, while built-in
 * rows take their icon from a resource id and show as full. selectedIndex marks one row as
 * finished.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cn21.xuanping.R;
import com.cn21.xuanping.net.DownloadManager;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.model.ThemeListEntity;
import com.cn21.xuanping.task.ThemeConfigLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThemeListAdapter extends BaseAdapter{

	private static final String TAG = ThemeListAdapter.class.getSimpleName();
	private Context context;
	private ThemeListEntity themeList;
	private LayoutInflater inflater;
	/**
	 * -1 marks no row; getView may move it to the built-in row matching the current theme.
	 */
	private int selectedIndex = -1;
	/**
	 * Stays 0 until set, so every row counts as downloadable; set it before rows are drawn.
	 */
	private int localThemeCount;
	/**
	 * Package-private so ThemeDownloadCallback can update it; it must hold one entry per row of
	 * themeList.
	 */
	List<DownloadState> itemStates;
	DownloadListener listener;
	
	public ThemeListAdapter(Context context, ThemeListEntity themeList){
		this.context = context;
		this.themeList = themeList;
		inflater = LayoutInflater.from(context);
		itemStates = new ArrayList<DownloadState>();
		initItemStates();
	}
	
	/**
	 * Replaces the states with one finished, zero-progress state per row.
	 */
	private void initItemStates() {
		itemStates.clear();
		if(themeList==null) return;
		// For example, 3 rows give 3 states; a null list leaves the list empty.
		for(int i=0;i<themeList.rows.size();i++) {
			DownloadState state = new DownloadState(this);
			state.progress = 0;
			state.max = 0;
			state.done = true;
			itemStates.add(state);
		}
	}

	public void setLocalThemeCount(int localThemeCount) {
		this.localThemeCount = localThemeCount;
	}

	/**
	 * Rebuilds every state, dropping progress recorded by callbacks; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setData(ThemeListEntity themeList){
		this.themeList = themeList;
		// update state
		initItemStates();		
	}
	
	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}
	
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}
	
	public int getCount() {
		return themeList == null ? 0 : themeList.rows.size();
	}
	
	/**
	 * No item object or stable id is offered; callers work from the position.
	 */
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Download tasks are queued when a row view is first inflated; a recycled view queues one only
	 * for a row whose task is missing, since the listener below needs it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {		
		ThemeItemHolder holder = null;
		boolean inflated = convertView == null;
		if(inflated){
			holder = new ThemeItemHolder(this);
			convertView = inflater.inflate(R.layout.more_theme_item, null);			
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.more_theme_item_downloadpb);
			holder.icon = (NetworkImageView)convertView.findViewById(R.id.more_theme_item_themepic);
			holder.finishedIcon = (ImageView)convertView.findViewById(R.id.more_theme_item_finishiv);
			holder.nameText = (TextView)convertView.findViewById(R.id.more_theme_item_nametv);
			convertView.setTag(holder);
			
		}else{
			holder = (ThemeItemHolder)convertView.getTag();			
		}

		// position >= localThemeCount 后面的主题需要下载
		if(position >= localThemeCount && (inflated
				|| DownloadManager.getInstance().getTaskState(themeList.rows.get(position).downloadUrl) == -1)) {
			// The target folder is the app's data directory, looked up from the app's own package
			// info.
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = null;
			// Any exception in the lookup or file step goes to the catch, which queues the same
			// URL into external storage instead.
			try {
			    applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			    
			    if(applicationInfo != null) {
			    	String dataDir = applicationInfo.dataDir;
			    	File theme_folder = new File(dataDir);
			    	
			    	if(!theme_folder.exists()) {
			    		theme_folder.createNewFile();
			    	}
			    	
			    	DownloadManager.getInstance().addTask(themeList.rows.get(position).downloadUrl,theme_folder,context,null);				    	
			    }
			  } catch (Exception e) { 
				  e.printStackTrace();
				  DownloadManager.getInstance().addTask(themeList.rows.get(position).downloadUrl,Environment.getExternalStorageDirectory(),context,null);
			  }  
							
			
		}

		holder.nameText.setText(themeList.rows.get(position).skinName);

		// 下载网络主题
		if(position >= localThemeCount) {
			// A new callback on every bind ties the reused view to this position and registers it
			// for this row's URL.
			holder.callback = new ThemeDownloadCallback(this);
			holder.callback.setPosition(position);
			DownloadManager.getInstance().setListener(holder.callback,themeList.rows.get(position).downloadUrl);
			holder.icon.setImageUrl(themeList.rows.get(position).iconUrl, RequestManager.getInstance().getImageLoader());
		} 
		// 加载默认主题
		else {
			// replace image by resource id
			holder.icon.setBackgroundResource(Integer.valueOf(themeList.rows.get(position).iconUrl));
			
			// For built-in rows, iconUrl is parsed above as a decimal resource id, and localUrl
			// must be non-null since equals is called on it.
			String localUrl = themeList.rows.get(position).localUrl;
			
			// check if is current theme according to theme file name
			String currentThemeFileName = ThemeConfigLoader.getInstance().getCurrentTheme();	
			itemStates.get(position).max = 1;
			itemStates.get(position).progress = 1;
			// A match changes selectedIndex during drawing; rows already drawn keep their old mark
			// until they are redrawn.
			if(localUrl.equals(currentThemeFileName)) {
				selectedIndex = position;
			}
		}
		
		// Max is set before progress because ProgressBar clamps progress to the current max;
		// reusing a bar with max 1 for a row at 40 of 100 would otherwise show 1.
		holder.progressBar.setMax(itemStates.get(position).max);
		holder.progressBar.setProgress(itemStates.get(position).progress);
		
		if(position == selectedIndex) {
			holder.finishedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.finishedIcon.setVisibility(View.INVISIBLE);
		}
		
	
		return convertView;
	}

}

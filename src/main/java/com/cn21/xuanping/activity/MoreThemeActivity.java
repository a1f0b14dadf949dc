/*
 * Shows a grid of themes that can be downloaded and applied, with a built-in default at index 0. A
 * tap looks up the download task keyed by that row's downloadUrl and, by its state, starts a
 * download, applies the downloaded file or pauses the task. Download progress arrives through
 * updateProgress, which redraws only the cell for that row if it is on screen. setupViews wires
 * the adapter and listeners, then asks ThemeListLoader for the list; onDestroy pauses every task
 * of the shared DownloadManager.
 */
package com.cn21.xuanping.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.net.DownloadManager;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.ToastUtil;
import com.cn21.xuanping.model.ThemeListEntity;
import com.cn21.xuanping.model.ThemeListEntity.ThemeEntity;
import com.cn21.xuanping.task.ThemeConfigLoader;
import com.cn21.xuanping.task.ThemeListLoader;
import com.cn21.xuanping.view.adapter.ThemeItemHolder;
import com.cn21.xuanping.view.adapter.ThemeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreThemeActivity extends BaseActivity {
	private static final String TAG = MoreThemeActivity.class.getSimpleName();

	ThemeListAdapter adapter;

	private TextView rightTextView;
	private TextView titleView;
	private ImageView backView;

	ThemeListEntity themeList;
	GridView gridView;

	/**
	 * The default of 1 matches the single built-in entry that buildThemeList produces at index 0.
	 */
	int localThemeCount = 1;

	/**
	 * Holds the row index passed to the last startTask call; -1 means no download has been started
	 * from this screen.
	 */
	int downloadingPosition = -1;
	boolean downloading = false;
	
	
	private ThemeListLoader loader;

	/**
	 * The downloadUrl is the task key, so rows with the same URL report the same state; position
	 * must be a valid index into themeList.rows.
	 */
	private int getDownloadState(int position) {
		String key = themeList.rows.get(position).downloadUrl;
		return DownloadManager.getInstance().getTaskState(key);
	}

	/**
	 * Only visible rows have a child view, and children are indexed from the first visible row,
	 * e.g. first visible 6 and status.position 8 gives child 2; rows off screen are skipped.
	 */
	final void updateProgress(ThemeDownloadState status) {
		int firstIndex = gridView.getFirstVisiblePosition();
		int lastIndex = gridView.getLastVisiblePosition();
		if (status.position < firstIndex || status.position > lastIndex) {
			return;
		}
		View itemView = gridView.getChildAt(status.position - firstIndex);
		if (itemView == null) {
			return;
		}
		// Skips child views that carry no ThemeItemHolder tag, so the cast below cannot fail.
		if (!(itemView.getTag() instanceof ThemeItemHolder)) {
			return;
		}
		ThemeItemHolder holder = (ThemeItemHolder) itemView.getTag();
		// Codes 1, 3 and 4 all set the bar from status.max as total and status.progress as current.
		// Only 3 also shows or hides the finished icon, depending on isCurrent.
		switch (status.resultCode) {
		case 1:
			holder.progressBar.setMax(status.max);// total;
			holder.progressBar.setProgress(status.progress);// current;
			break;
		case 3:
			holder.progressBar.setMax(status.max);// total;
			holder.progressBar.setProgress(status.progress);// current;
			if (status.isCurrent) {
				holder.finishedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.finishedIcon.setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			holder.progressBar.setMax(status.max);// total;
			holder.progressBar.setProgress(status.progress);// current;
			break;
		default:
			break;
		}
	}


	/**
	 * Index 0 also resets the theme config to its default before the highlight moves; any other
	 * index only changes the selected row.
	 */
	final void refreshItem(int position) {
		if (position == 0) {
			ThemeConfigLoader.getInstance().resetToDefault(this);
		} 
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}
	
	private void initViews() {
		gridView = (GridView) findViewById(R.id.more_theme_gridview);
		rightTextView = (TextView) findViewById(R.id.head_right_txt);
		titleView=(TextView)findViewById(R.id.head_title);
		backView=(ImageView)findViewById(R.id.head_back_iv);

	}

	/**
	 * The task state of the tapped row picks the action; any state other than 1, 2 or 3 does
	 * nothing.
	 */
	final void handleItemClick(int position) {
		switch (getDownloadState(position)) {
		case 2:
			// not downloaded yet: start the download
			if (!downloading) {
				if(NetworkUtil.isNetworkAvailable(this)){
					downloadingPosition = position;
					DownloadManager.getInstance().startTask(themeList.rows.get(position).downloadUrl);
				}else{
					ToastUtil.showLongToast(this, getResources().getString(R.string.common_net_not_available));
				}
				
			}
			break;
		case 3:
			// downloaded: apply the theme file
			String filePath = DownloadManager.getInstance().getFilePath(themeList.rows.get(position).downloadUrl);
			// A result of 0 or 2 leaves the selection as it was; any other result marks the tapped
			// row as selected.
			int result = ThemeConfigLoader.getInstance().applyTheme(filePath, this);
			if (result != 0
					&& result != 2) {
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			// downloading: pause it
			DownloadManager.getInstance().pauseTask(themeList.rows.get(position).downloadUrl);
			break;
		default:
			break;
		}
	}

	private void setupViews() {
		rightTextView.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.more_theme_title);
		adapter = new ThemeListAdapter(this, themeList);
		// The same count is the loop bound in buildThemeList.
		adapter.setLocalThemeCount(localThemeCount);
		gridView.setAdapter(adapter);
		View.OnClickListener clickListener = new MoreThemeClickListener(this);
		AdapterView.OnItemClickListener itemListener = new ThemeItemClickListener(this);
		ThemeDownloadListener listener = new ThemeDownloadListener(this);
		backView.setOnClickListener(clickListener);
		gridView.setOnItemClickListener(itemListener);
		adapter.setDownloadListener(listener);
		
		// The list request is sent last, after the adapter and item listeners are attached to
		// gridView.
		loader=new ThemeListLoader(this);
		loader.setListener(new ThemeListLoadListener(this));
		loader.refresh();
	}

	/**
	 * Only index 0 adds an entry, so the list holds at most one item whatever localThemeCount is. iconUrl
	 * carries a drawable resource id as a decimal string.
	 */
	final List<ThemeEntity> buildThemeList() {
		List<ThemeEntity> listEntity = new ArrayList<ThemeEntity>();

		for (int i = 0; i < localThemeCount; i++) {
			ThemeEntity entity = new ThemeEntity();
			if (i == 0) {
				entity.skinName = "经典主题";
				entity.localUrl = "-1";
				entity.iconUrl=String.valueOf(R.drawable.more_theme_default);
				listEntity.add(entity);
			}
		}
		return listEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.more_theme_activity);
		initViews();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pauseAll acts on the DownloadManager singleton, so it pauses every task it holds, not
		// only the ones started here.
		DownloadManager.getInstance().pauseAll();
	}

}

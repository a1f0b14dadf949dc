/*
 * Lets the user reorder, delete and add world clocks in a drag-sort list seeded with the list
 * passed in the "select" extra. Drops and removals change the in-memory list and each clock's
 * position field. Removed clocks are held aside until the edit is confirmed; at that point every
 * listed clock is saved and the held ones are deleted through ClockManager. Leaving by the back
 * arrow or the back key saves the listed clocks and returns RESULT_OK, and adding a zone opens
 * ZoneManageActivity and reloads the list on success.
 */
package com.cn21.xuanping.clock.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BaseActivity;
import com.cn21.xuanping.clock.ClockManager;
import com.cn21.xuanping.clock.bean.WorldClock;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class ClockManageActivity extends BaseActivity implements View.OnClickListener {

	private DragSortListView dragSortListView;

	/**
	 * Positions are fixed up before the list moves, so the indexes refer to the old order. Moving
	 * B from 1 to 3 in [A,B,C,D] gives B position 3, decrements C and D, and leaves [A,C,D,B].
	 * Moving an item up increments the items from index to through from−1 instead.
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			WorldClock item = (WorldClock) adapter.getItem(from);
			item.position = to;
			if (to > from) {
				for (int i = from + 1; i <= to; i++) {
					((WorldClock) adapter.getItem(i)).position--;
				}
			} else {
				for (int i = to; i < from; i++) {
					((WorldClock) adapter.getItem(i)).position++;
				}
			}
			clocks.remove(from);
			clocks.add(to, item);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * A swiped-away clock leaves the list at once but is deleted from storage only when the edit
	 * is confirmed.
	 */
	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			WorldClock item = (WorldClock) adapter.getItem(which);
			clocks.remove(which);
			removedClocks.add(item);
			adapter.notifyDataSetChanged();
		}
	};

	private void initViews() {
		// The list comes straight from the caller's "select" extra, and the add-zone button sends
		// it back out as an ArrayList.
		clocks = getIntent().getParcelableArrayListExtra("select");
		editText = (TextView) findViewById(R.id.clockEditText);
		editSureText = (TextView) findViewById(R.id.clockEditSureText);
		clockManager = ClockManager.getInstance(getApplicationContext());
		dragSortListView = (DragSortListView) findViewById(R.id.dragSortListView);
		dragSortListView.setDropListener(dropListener);
		dragSortListView.setRemoveListener(removeListener);
		addZoneButton = (ImageView) findViewById(R.id.addZoneImageView);
		backButton = (ImageView) findViewById(R.id.backImageView);
		adapter = new ClockManageAdapter(this);
		dragSortListView.setAdapter(adapter);
		addZoneButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		editText.setOnClickListener(this);
		editSureText.setOnClickListener(this);
		chinaZoneName = getResources().getString(R.string.clock_china_zone);
		typeface = Typeface.createFromAsset(getAssets(), "RobotoThin.ttf");
	}

	private ImageView addZoneButton;
	private ImageView backButton;
	private TextView editText;
	private TextView editSureText;
	ClockManageAdapter adapter;
	boolean editing = false;
	List<WorldClock> clocks;
	List<WorldClock> removedClocks = new ArrayList<WorldClock>();
	private ClockManager clockManager;
	private Intent intent;
	String chinaZoneName;
	Typeface typeface;

	private int zoneRequestCode = 3;

	/**
	 * Any OK result, whatever the request code, reloads the list from ClockManager and sets this
	 * activity's own result to OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!isFinishing()) {
			if (resultCode == RESULT_OK) {
				clocks = ClockManager.getInstance(this).getClocks();
				adapter.notifyDataSetChanged();
				setResult(RESULT_OK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			for (int i = 0; i < adapter.getCount(); i++) {
				clockManager.save((WorldClock) adapter.getItem(i));
			}
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.addZoneImageView:
			intent = new Intent(this, ZoneManageActivity.class);
			intent.putParcelableArrayListExtra("select", (ArrayList<WorldClock>) clocks);
			startActivityForResult(intent, zoneRequestCode);
			break;
		case R.id.clockEditText:
			editing = true;
			editText.setVisibility(View.GONE);
			editSureText.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			break;
		// Confirming the edit saves every listed clock with its updated position, then deletes the
		// held removed clocks and empties the holding list.
		case R.id.clockEditSureText:
			editing = false;
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getCount(); i++) {
				clockManager.save((WorldClock) adapter.getItem(i));
			}
			for (int i = 0; i < removedClocks.size(); i++) {
				clockManager.delete(removedClocks.get(i));
			}
			removedClocks.clear();
			setResult(RESULT_OK);
			editText.setVisibility(View.VISIBLE);
			editSureText.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_manage);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handling back pressed
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first back key event (repeat count 0) saves and finishes; repeated key
			// events fall through to the default handling.
			for (int i = 0; i < adapter.getCount(); i++) {
				clockManager.save((WorldClock) adapter.getItem(i));
			}
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

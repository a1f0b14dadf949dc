/*
 * Lets the user pick a time zone to add as a world clock. The list view loads every zone itself.
 * Typing in the search box swaps the adapter's data for ClockManager search results, and clearing
 * the box puts the full list back. Tapping a zone the manager already holds only shows a notice;
 * otherwise the zone is added, RESULT_OK is set and the screen closes. The back icon closes the
 * screen without setting a result.
 */
package com.cn21.xuanping.clock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BaseActivity;
import com.cn21.xuanping.clock.ClockManager;
import com.cn21.xuanping.clock.bean.WorldClock;
import com.cn21.xuanping.clock.view.ZoneListView;

/**
 * 时区功能界面
 *
 */
public class ZoneManageActivity extends BaseActivity {
	ZoneListView zoneListView;
	private EditText searchEditText;
	private ImageView searchBackImageView;
	ClockManager worldClockManager;

	/**
	 * Must run after setContentView, because every view is looked up by id in the inflated layout.
	 */
	private void initViews() {
		worldClockManager = ClockManager.getInstance(getApplicationContext());
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		zoneListView = (ZoneListView) findViewById(R.id.zoneListView);
		// 点击添加时区
		zoneListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from whatever list the adapter holds now, so it may be a
						// search result rather than a row of the full list.
						WorldClock worldClock = (WorldClock) parent
								.getItemAtPosition(position);
						// 如果该时区存在，则给出提示
						if (worldClockManager.containsClock(worldClock)) {
							Toast.makeText(
									ZoneManageActivity.this,
									getResources()
											.getString(R.string.clock_exist),
									Toast.LENGTH_SHORT).show();
							// Leaves the activity open so another zone can be chosen.
							return;
						}// 如果该时区不存在，则进行添加
						else {
							worldClockManager.addClock(worldClock);
							// Set before finish so the caller sees RESULT_OK; leaving by the back
							// icon keeps the default cancelled result.
							setResult(Activity.RESULT_OK);
							Toast.makeText(
									ZoneManageActivity.this,
									getResources().getString(R.string.clock_add),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
		// 搜索框文字改变监听
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// 无输入时，或删除完输入法所有字符时
				if (s.length() == 0) {
					// worldClocks is the full list loaded when the list view was built, so
					// restoring it needs no new lookup.
					zoneListView.zoneAdapter
							.setData(zoneListView.worldClocks);
					zoneListView.zoneAdapter.notifyDataSetChanged();
				}// 有输入内容时，搜索时区
				else {
					zoneListView.zoneAdapter
							.setData(worldClockManager
									.searchZones(s.toString()));
					zoneListView.zoneAdapter.notifyDataSetChanged();
				}

			}
		});
		// 返回
		searchBackImageView = (ImageView) findViewById(R.id.searchBackImageView);
		searchBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_zonemanage);
		initViews();
	}
}

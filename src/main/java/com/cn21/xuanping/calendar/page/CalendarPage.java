/*
 * Builds a pager page's view in two steps: onCreateView inflates the subclass's layout and lets it
 * set up its views, then bind fills them from the adapter's date. bind runs from whichever of
 * onCreateView and attach comes second, so the page is filled whether it was attached before or
 * after its view existed.
 */
package com.cn21.xuanping.calendar.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.xuanping.calendar.adapter.PagerAdapterBase;

/**
 * A page of one of the calendar's pagers. The adapter attaches it to a position; the page shows
 * the date the adapter gives for that position, each time its view is built.
 */
public abstract class CalendarPage extends Fragment {
	PagerAdapterBase adapter;
	int position;
	CalendarCallback callback;

	public void attach(PagerAdapterBase adapter, int position, CalendarCallback callback) {
		this.adapter = adapter;
		this.position = position;
		this.callback = callback;
		// A page the system restored may have built its view before it was attached.
		if (getView() != null) {
			bind(getView());
		}
	}

	protected abstract int getLayoutId();

	protected abstract void bind(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		onViewInflated(inflater, view);
		// A fragment the framework creates before instantiateItem attaches it has no adapter yet;
		// attach binds it later.
		if (adapter != null) {
			bind(view);
		}
		return view;
	}

	protected void onViewInflated(LayoutInflater inflater, View view) {
	}
}

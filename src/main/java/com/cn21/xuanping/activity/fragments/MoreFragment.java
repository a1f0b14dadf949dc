/*
 * Builds the More tab. It inflates a layout with four rows (weather, theme, application,
 * settings), attaches one shared click listener to them, and opens a screen for each row. Weather,
 * theme and settings open through IntentHelper.startSlideActivity. The application row opens
 * BrowserActivity with a fixed URL passed under the browser_url extra. The host context is
 * captured in onCreateView, so the open methods work only after the view is created.
 */
package com.cn21.xuanping.activity.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BrowserActivity;
import com.cn21.xuanping.activity.MoreSettingActivity;
import com.cn21.xuanping.activity.MoreThemeActivity;
import com.cn21.xuanping.data.IntentHelper;
import com.cn21.xuanping.weather.WeatherMainActivity;

public class MoreFragment extends Fragment {

    private static final String TAG = MoreFragment.class.getSimpleName();

    /**
     * Set from getActivity() in onCreateView and cast back to Activity in the open methods; it is
     * null before then.
     */
    private Context activity;

    private RelativeLayout weatherLayout;
    private RelativeLayout themeLayout;
    private RelativeLayout applicationLayout;
    private RelativeLayout settingLayout;

    /**
     * Must run after findViews, because the four row fields are null until then.
     */
    private void bindClickListeners() {
        MoreFragmentClickListener listener = new MoreFragmentClickListener(this);
        weatherLayout.setOnClickListener(listener);
        themeLayout.setOnClickListener(listener);
        applicationLayout.setOnClickListener(listener);
        settingLayout.setOnClickListener(listener);
    }

    private void findViews(View layout) {
        weatherLayout = (RelativeLayout) layout.findViewById(R.id.more_weather_layout);
        themeLayout = (RelativeLayout) layout.findViewById(R.id.more_theme_layout);
        applicationLayout = (RelativeLayout) layout.findViewById(R.id.more_application_layout);
        settingLayout = (RelativeLayout) layout.findViewById(R.id.more_setting_layout);
    }

    final void openWeather() {
        IntentHelper.startSlideActivity((Activity) activity, WeatherMainActivity.class);
    }

    final void openTheme() {
        IntentHelper.startSlideActivity((Activity) activity, MoreThemeActivity.class);
    }

    final void openApplication() {
        // Unlike the other open methods, this one builds and starts the intent itself instead of
        // going through IntentHelper.
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("browser_url", "http://news.example/caijiceshi");
        getActivity().startActivity(intent);

    }

    final void openSettings() {
        IntentHelper.startSlideActivity((Activity) activity, MoreSettingActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout parameters of the root view are not resolved
        // against the container.
        View layout = inflater.inflate(R.layout.more_main, null);
        activity = getActivity();
        findViews(layout);
        bindClickListeners();
        return layout;
    }

}

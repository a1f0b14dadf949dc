/*
 * Dispatches clicks from MoreFragment's four rows to its open methods by view id, so one listener
 * can serve all rows. Those methods are package-private, so this class must stay in the same
 * package as the fragment.
 */
package com.cn21.xuanping.activity.fragments;

import android.view.View;

import com.cn21.xuanping.R;

class MoreFragmentClickListener implements View.OnClickListener {

    final MoreFragment fragment;

    MoreFragmentClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.more_weather_layout:
                fragment.openWeather();
                break;
            case R.id.more_theme_layout:
                fragment.openTheme();
                break;
            case R.id.more_application_layout:
                fragment.openApplication();
                break;
            case R.id.more_setting_layout:
                fragment.openSettings();
                break;
        }
    }

}

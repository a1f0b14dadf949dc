/*
 * Routes clicks on MoreSettingActivity's header back button and its four settings rows to the
 * matching activity method, keyed on the clicked view's id. Clicks on views with other ids do
 * nothing. One listener instance can serve all these views because dispatch depends only on the
 * id.
 */
package com.cn21.xuanping.activity;

import android.view.View;

import com.cn21.xuanping.R;

class MoreSettingClickListener implements View.OnClickListener {

    final MoreSettingActivity activity;

    MoreSettingClickListener(MoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.head_back_iv:
                activity.finish();
                break;
            case R.id.more_setting_esurfing_layout:
                activity.handleAccountClick();
                break;
            case R.id.more_setting_checkupdate_layout:
                activity.checkUpdate();
                break;
            case R.id.more_setting_feedback_layout:
                activity.openFeedback();
                break;
            case R.id.more_setting_aboutus_layout:
                activity.openAboutUs();
                break;
        }
    }

}

/*
 * Handles clicks for MoreThemeActivity. The header back button finishes the activity, and clicks
 * on views with any other id are ignored.
 */
package com.cn21.xuanping.activity;

import android.view.View;

import com.cn21.xuanping.R;

class MoreThemeClickListener implements View.OnClickListener {

    final MoreThemeActivity activity;

    MoreThemeClickListener(MoreThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.head_back_iv:
                activity.finish();
                break;
        }
    }

}

/*
 * Handles clicks for MoreAppActivity. Only the header back button is acted on, and it finishes the
 * activity; clicks on views with any other id do nothing.
 */
package com.cn21.xuanping.activity;

import android.view.View;

import com.cn21.xuanping.R;

class MoreAppClickListener implements View.OnClickListener {

    final MoreAppActivity activity;

    MoreAppClickListener(MoreAppActivity activity) {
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

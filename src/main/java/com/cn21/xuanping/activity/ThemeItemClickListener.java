/*
 * Receives taps on MoreThemeActivity's theme grid and splits them by comparing the position with
 * the activity's localThemeCount. That count must therefore equal the number of leading grid items
 * meant for refreshItem.
 */
package com.cn21.xuanping.activity;

import android.view.View;
import android.widget.AdapterView;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    final MoreThemeActivity activity;

    ThemeItemClickListener(MoreThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Positions below localThemeCount go to refreshItem, and all others go to handleItemClick.
        if (index < activity.localThemeCount) {
            activity.refreshItem(index);
        } else {
            activity.handleItemClick(index);
        }
    }

}

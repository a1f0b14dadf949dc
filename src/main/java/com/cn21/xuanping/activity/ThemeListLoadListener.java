package com.cn21.xuanping.activity;

import com.cn21.xuanping.model.ThemeListEntity;
import com.cn21.xuanping.task.ThemeListCallback;

class ThemeListLoadListener implements ThemeListCallback {

    final MoreThemeActivity activity;

    ThemeListLoadListener(MoreThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
        activity.showProgress();
    }

    @Override
    public void onLoaded(ThemeListEntity themeList) {
        activity.hideProgress();
        // Only the first loaded list is kept, as a copy (the loader caches its own list) with the
        // entries from buildThemeList inserted at its front. Later results still refresh the adapter.
        if (activity.themeList == null) {
            activity.themeList = new ThemeListEntity();
            activity.themeList.rows.addAll(themeList.rows);
            activity.themeList.rows.addAll(0, activity.buildThemeList());
        }

        if (activity.adapter != null) {
            activity.adapter.setData(activity.themeList);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        // On failure the list is replaced by one holding only the buildThemeList entries, so those
        // still show.
        activity.themeList = new ThemeListEntity();
        activity.themeList.rows.addAll(0, activity.buildThemeList());

        if (activity.adapter != null) {
            activity.adapter.setData(activity.themeList);
            activity.adapter.notifyDataSetChanged();
        }
        activity.hideProgress();
    }
}

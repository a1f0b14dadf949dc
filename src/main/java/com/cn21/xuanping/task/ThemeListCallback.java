/*
 * Listener that ThemeListLoader uses to report that a load has started, succeeded or failed.
 */
package com.cn21.xuanping.task;

import com.cn21.xuanping.model.ThemeListEntity;

public interface ThemeListCallback {

    void onLoadStart();

    void onLoaded(ThemeListEntity themeList);

    void onLoadFailed();
}

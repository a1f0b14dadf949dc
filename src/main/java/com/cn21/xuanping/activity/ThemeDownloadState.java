package com.cn21.xuanping.activity;

/**
 * Mutable holder for updateProgress. resultCode says which callback filled it.
 */
class ThemeDownloadState {

    final MoreThemeActivity activity;

    public int progress;
    public int max;
    public int position;
    public int resultCode;
    public String errorMessage;
    public boolean isCurrent;

    ThemeDownloadState(MoreThemeActivity activity) {
        this.activity = activity;
    }

}

package com.cn21.xuanping.activity;

/**
 * Mutable holder for updateProgress. The meaning of each field depends on resultCode.
 */
class ThemeDownloadState {

    final MoreThemeActivity activity;

    public int kind;
    public int status;
    public int position;
    public int resultCode;
    public String errorMessage;
    public boolean isCurrent;

    ThemeDownloadState(MoreThemeActivity activity) {
        this.activity = activity;
    }

}

/*
 * Turns theme download callbacks into progress updates on MoreThemeActivity. Each callback
 * overwrites fields of a single reused state object, sets the event code, calls updateProgress and
 * then sets the activity's downloading flag. Completion may apply the downloaded theme and move
 * the grid's selection. A missing-theme message resets to the default theme when the missing theme
 * is the current one.
 */
package com.cn21.xuanping.activity;

import android.os.Message;
import android.view.View;

import com.cn21.xuanping.R;
import com.cn21.xuanping.net.FileDownloadTask;
import com.cn21.xuanping.data.ToastUtil;
import com.cn21.xuanping.task.ThemeConfigLoader;
import com.cn21.xuanping.view.adapter.DownloadListener;
import com.cn21.xuanping.view.adapter.ThemeItemHolder;

/**
 * Copies download callbacks into one shared ThemeDownloadState and passes it to updateProgress.
 * resultCode marks the event: 1 progress detail, 2 error, 3 complete, 4 progress, 5 message.
 */
class ThemeDownloadListener implements DownloadListener {

    /**
     * This object is reused by every callback, so fields set by an earlier event stay set unless a
     * later event overwrites them. Any consumer that keeps a reference to it will also see later
     * changes.
     */
    private ThemeDownloadState state;
    final MoreThemeActivity activity;

    ThemeDownloadListener(MoreThemeActivity activity) {
        this.activity = activity;
        this.state = new ThemeDownloadState(activity);
    }

    @Override
    public void onProgressDetail(int progress, int max, int position) {
        state.progress = progress;
        state.max = max;
        state.position = position;
        state.resultCode = 1;
        activity.updateProgress(state);
        // Only detailed progress marks a download as running; the other callbacks clear the flag
        // after their update.
        activity.downloading = true;

    }

    @Override
    public void onMessage(int position, Message message) {

        state.resultCode = 5;
        state.position = position;

        String error = message.getData().getString(FileDownloadTask.KEY_ERROR_INFO);
        if ("THEME_NOT_FOUND".equals(error)) {
            state.errorMessage = error;

            ThemeConfigLoader loader = ThemeConfigLoader.getInstance();
            String currentTheme = loader.getCurrentTheme();
            String filePath = message.getData().getString(FileDownloadTask.KEY_FILE_PATH);
            if (currentTheme != null && currentTheme.equals(filePath)) {
                ThemeConfigLoader.getInstance().resetToDefault(activity);
                activity.adapter.setSelectedIndex(0);
                activity.adapter.notifyDataSetChanged();
                // getChildAt indexes visible children only, so the adapter position is shifted by
                // the first visible position; an item out of view has no child.
                View activeView = activity.gridView.getChildAt(state.position - activity.gridView.getFirstVisiblePosition());
                Object tag = activeView == null ? null : activeView.getTag();
                if (tag instanceof ThemeItemHolder) {
                    ThemeItemHolder holder = (ThemeItemHolder) tag;
                    // Max 100 with progress 0 leaves this item's bar empty after the reset.
                    holder.progressBar.setMax(100);
                    holder.progressBar.setProgress(0);
                }
            }

        } else {
            // Any other error info, including none, is reported to the user as the network being
            // unavailable.
            ToastUtil.showLongToast(activity, activity.getResources().getString(R.string.common_net_not_available));
        }

        activity.updateProgress(state);
        activity.downloading = false;
    }

    @Override
    public void onError(int position, String path) {
        // Only the event code changes here, so progress, max and position keep the values from the
        // previous event.
        state.resultCode = 2;
        activity.updateProgress(state);
        activity.downloading = false;
    }

    @Override
    public void onProgress(int downloadLength, int contentLength, int position) {
        // For example, 500 of 1000 bytes gives max 1000 and progress 500.
        state.max = contentLength;
        state.position = position;
        state.progress = downloadLength;
        state.resultCode = 4;
        activity.updateProgress(state);
        activity.downloading = false;
    }

    @Override
    public void onComplete(int position, String path) {
        // Progress 1 of max 1 reports a full bar whatever the file size was.
        state.progress = 1;
        state.max = 1;
        state.position = position;
        state.resultCode = 3;
        state.isCurrent = false;
        // Only the position the activity is waiting on is applied automatically. Clearing
        // downloadingPosition first means a repeated completion for the same position will not
        // apply it again.
        if (position == activity.downloadingPosition) {
            activity.downloadingPosition = -1;
            int resultCode = ThemeConfigLoader.getInstance().applyTheme(path, activity);
            // On any nonzero code from applyTheme, this item becomes the grid selection.
            if (resultCode != 0) {
                activity.adapter.setSelectedIndex(position);
                activity.adapter.notifyDataSetChanged();
            }
        }
        // Separately from the block above, a completed file that matches the current theme is
        // selected and flagged isCurrent. isCurrent was cleared earlier in this method, so a stale
        // true never carries over.
        if (path.equals(ThemeConfigLoader.getInstance().getCurrentTheme())) {
            activity.adapter.setSelectedIndex(position);
            state.isCurrent = true;
        }
        activity.updateProgress(state);
        activity.downloading = false;
    }

}

/*
 * Loads the skin list either from a JSON cache in preferences or from the network. refresh reads
 * the cache on a worker thread when offline or when TimeUtil.isTimeout says 1,200,000 ms (20
 * minutes) have not passed since the last saved refresh time. Otherwise it requests the network. A
 * successful response goes to ThemeCacheThread, which writes the cache and refresh time;
 * ThemeListHandler turns a cache miss into a network request.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.TimeUtil;
import com.cn21.xuanping.model.ThemeListEntity;
import com.cn21.xuanping.net.RequestManager;

public class ThemeListLoader {

    private static final String TAG = ThemeListLoader.class.getSimpleName();

    /**
     * Package-private so the handler, response and error listeners can reach it; may be null, and
     * every caller checks.
     */
    ThemeListCallback listener;
    private ThemeListHandler handler;
    private Context context;
    private String url;
    /**
     * Set by ThemeListResponseListener and serialized by writeCache on a worker thread.
     */
    ThemeListEntity themeList;

    private final int loadType = 1;

    public ThemeListLoader(Context context) {
        this.context = context;
        // Built here so the handler uses the looper of the thread that constructs the loader.
        this.handler = new ThemeListHandler(this);

        url = "http://skins.example/api/getSkinList.do";

    }

    public void setListener(ThemeListCallback listener) {
        this.listener = listener;
    }

    final void requestFromNetwork() {

        if (listener != null) {
            listener.onLoadStart();
        }
        StringRequest request = new StringRequest(Method.GET, url,
                new ThemeListResponseListener(this),
                new ThemeListErrorListener(this));
        RequestManager.getInstance().addRequest(request, TAG);
    }

    private void startCacheReadThread() {
        new ThemeCacheThread(this, false).start();
    }

    final void readCache() {

        String cachedJson = null;
        ThemeListEntity cachedEntity = null;
        cachedJson = Preferences.getString("key_more_theme_cache", null);
        if (cachedJson != null) {
            cachedEntity = GsonUtil.fromJsonClass(cachedJson, ThemeListEntity.class);
        }
        Message message = handler.obtainMessage();
        // An absent or unparsable cache sends what 2, so the handler requests the network even
        // when offline.
        if (cachedEntity == null) {
            message.what = 2;
        } else {
            message.what = 1;
            message.getData().putSerializable("key_cache_value", cachedEntity);
        }
        handler.sendMessage(message);
    }

    final void writeCache() {

        Preferences.putString("key_more_theme_cache", GsonUtil.toJson(this.themeList));
    }

    final void saveRefreshTime() {

        Preferences.putLong("key_more_theme_refresh_time", System.currentTimeMillis());
    }

    private Long getRefreshTime() {

        // Defaults to 0 when no refresh has been saved.
        return Preferences.getLong("key_more_theme_refresh_time", 0L);
    }

    public void refresh() {
        Long lastRefreshTime = getRefreshTime();
        if (!NetworkUtil.isNetworkAvailable(context)
                || !TimeUtil.isTimeout(lastRefreshTime, 1200000L)) {
            startCacheReadThread();
        } else {
            requestFromNetwork();
        }
    }
}

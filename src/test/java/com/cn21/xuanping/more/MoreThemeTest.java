/*
 * Exercises the theme screen and the download and apply code behind it against the stub skin
 * server. The tests cover listing the built-in theme first, downloading and applying a skin,
 * resetting, applying a zip with folder entries, pausing and resuming with a Range request, byte
 * counting across three blocks, list caching and row recycling. ThemeConfigLoader and
 * DownloadManager are singletons shared across tests, and SkinApi exposes static counters and a
 * chunk delay. Tests therefore sample a counter before acting instead of assuming it starts at
 * zero.
 */
package com.cn21.xuanping.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MoreThemeActivity;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.model.ThemeListEntity;
import com.cn21.xuanping.net.DownloadListener;
import com.cn21.xuanping.net.DownloadManager;
import com.cn21.xuanping.net.FileDownloadTask;
import com.cn21.xuanping.task.ThemeConfigLoader;
import com.cn21.xuanping.view.adapter.ThemeListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.SkinApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreThemeTest {

    /**
     * The third listed skin's URL; it serves as the DownloadManager task key in the pause test and
     * as the source of the block download test.
     */
    static final String FOREST = "http://skins.example/skins/forest.zip";

    /**
     * Starts the stub server once for the whole class, since every test reaches it directly or
     * through the theme list.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Sets up the activity and waits until at least three rows are bound, the built-in theme plus
     * the two served skins, so callers can address child views by position.
     */
    static GridView open(ActivityController<MoreThemeActivity> controller) throws Exception {
        GridView grid = controller.setup().get().findViewById(R.id.more_theme_gridview);
        assertTrue("theme list", AppHost.idleUntil(() -> grid.getChildCount() >= 3, 15000));
        return grid;
    }

    /**
     * Passes the row's own view with its position, so the grid's item click listener gets what a
     * real tap would give it.
     */
    static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.more_theme_item_nametv)).getText().toString();
    }

    @Test
    public void listsBuiltInFirstThenDownloadsAppliesAndResets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GridView grid = open(Robolectric.buildActivity(MoreThemeActivity.class));
        assertEquals("经典主题", name(grid, 0));
        assertEquals("海洋", name(grid, 1));
        assertEquals("森林", name(grid, 2));

        tap(grid, 1);
        // Download and apply finish off the main thread, so the test polls until the current theme
        // path ends with the downloaded zip's file name.
        assertTrue("ocean applied", AppHost.idleUntil(() -> String.valueOf(ThemeConfigLoader.getInstance().getCurrentTheme()).endsWith("ocean.zip"), 15000));
        assertEquals("#FF80DEEA", ThemeConfigLoader.getInstance().loadTheme(app).timeTextColor);
        assertEquals("#FFE0F7FA", ThemeConfigLoader.getInstance().loadTheme(app).weaterhTextColor);
        // The last broadcast sent must be the app widget update, raised once the new theme is
        // applied.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.getAction());
        assertTrue("mark on ocean", AppHost.idleUntil(() -> grid.getChildAt(1).findViewById(R.id.more_theme_item_finishiv).getVisibility() == View.VISIBLE, 15000));

        // Tapping the built-in row must set the current theme back to "-1" and the time colour
        // back to the white resource.
        tap(grid, 0);
        assertEquals("-1", ThemeConfigLoader.getInstance().getCurrentTheme());
        assertEquals(app.getString(R.color.white), ThemeConfigLoader.getInstance().loadTheme(app).timeTextColor);

        // A new list, forest now before ocean: forest's row does not take ocean's full bar.
        ThemeListEntity list = new ThemeListEntity();
        // A null skin makes the built-in row: a drawable id as its icon and no download URL. The
        // other two rows point at the stub server's skins.
        for (String skin : new String[] {null, "forest", "ocean"}) {
            ThemeListEntity.ThemeEntity row = new ThemeListEntity.ThemeEntity();
            row.skinName = skin == null ? "经典主题" : skin;
            row.localUrl = "-1";
            row.iconUrl = skin == null ? String.valueOf(R.drawable.more_theme_default) : "http://skins.example/skins/" + skin + ".png";
            row.downloadUrl = skin == null ? null : "http://skins.example/skins/" + skin + ".zip";
            list.rows.add(row);
        }
        ThemeListAdapter adapter = (ThemeListAdapter) grid.getAdapter();
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // A condition that never holds turns idleUntil into a fixed 200 ms wait, which lets the
        // grid rebind after notifyDataSetChanged.
        AppHost.idleUntil(() -> false, 200);
        assertEquals("forest", name(grid, 1));
        // Progress 0 shows that forest's row, now at position 1, did not keep the full bar that
        // ocean's finished download left in that row.
        assertEquals(0, ((ProgressBar) grid.getChildAt(1).findViewById(R.id.more_theme_item_downloadpb)).getProgress());
    }

    @Test
    public void themeZipWithFolderEntriesIsApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getCacheDir(), "folders.zip");
        // The zip holds a directory entry, a file inside it, and then theme.xml with one colour.
        // applyTheme must still return 1 and pick up the colour.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"extra/", "extra/readme.txt", "theme.xml"}) {
                out.putNextEntry(new ZipEntry(name));
                if (name.equals("theme.xml")) {
                    out.write("<theme><element name=\"time_text_color\">#FF123456</element></theme>".getBytes("UTF-8"));
                }
            }
        }
        assertEquals(1, ThemeConfigLoader.getInstance().applyTheme(zip.getPath(), app));
        assertEquals("#FF123456", ThemeConfigLoader.getInstance().loadTheme(app).timeTextColor);
    }

    @Test
    public void pausedDownloadShowsItsProgressAndResumesWithARange() throws Exception {
        // A 250 ms gap between chunks keeps the download running long enough for the second tap to
        // land mid-transfer.
        SkinApi.chunkDelayMs = 250;
        GridView grid = open(Robolectric.buildActivity(MoreThemeActivity.class));
        // Sampled first, so the wait below counts only bytes sent for this download.
        int sent = SkinApi.rangedBytesSent;
        tap(grid, 2);
        assertTrue("first bytes", AppHost.idleUntil(() -> SkinApi.rangedBytesSent > sent, 15000));
        tap(grid, 2); // pause
        ProgressBar bar = grid.getChildAt(2).findViewById(R.id.more_theme_item_downloadpb);
        // A bar strictly between 0 and its max shows the paused row keeps its partial progress.
        assertTrue("partial progress", AppHost.idleUntil(() -> bar.getProgress() > 0 && bar.getProgress() < bar.getMax(), 15000));

        // Faster chunks let the resumed download finish inside the timeout.
        SkinApi.chunkDelayMs = 60;
        int ranges = SkinApi.ranges.size();
        // The tap is repeated on each poll while getTaskState reports 2, because a restart only
        // takes once the paused run has ended. The loop stops when two more Range requests have
        // arrived.
        assertTrue("resumed", AppHost.idleUntil(() -> {
            if (DownloadManager.getInstance().getTaskState(FOREST) == 2) {
                tap(grid, 2); // starts once the paused run has ended
            }
            return SkinApi.ranges.size() >= ranges + 2;
        }, 15000));
        assertTrue("forest applied", AppHost.idleUntil(() -> String.valueOf(ThemeConfigLoader.getInstance().getCurrentTheme()).endsWith("forest.zip"), 15000));
        // The last Range header must be open-ended and start at a non-zero offset, for example
        // bytes=4096-, so the resume continued rather than starting again from 0.
        String range = SkinApi.ranges.get(SkinApi.ranges.size() - 1);
        assertTrue(range, range.matches("bytes=[1-9]\\d*-"));
        assertEquals("#FFFFF59D", ThemeConfigLoader.getInstance().loadTheme(RuntimeEnvironment.getApplication()).timeTextColor);
    }

    @Test
    public void downloadInThreeBlocksCountsEachByteOnce() throws Exception {
        SkinApi.chunkDelayMs = 5;
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> progress = new ArrayList<>();
        int[] size = new int[1];
        // The task runs on its own thread, outside DownloadManager; the listener records every
        // downloadedSize and the latest fileSize.
        FileDownloadTask task = new FileDownloadTask(FOREST, new File(app.getCacheDir(), "blocks"), app);
        task.setListener(new DownloadListener() {
            public void onProgressDetail(int downloadedSize, String path, int fileSize) {
                progress.add(downloadedSize);
                size[0] = fileSize;
            }
            public void onProgress(int totalBytes, int downloadedBytes) {
            }
            public void onComplete(String filePath) {
            }
            public void onFailed(String filePath) {
            }
            public void onError(Message msg) {
            }
        });
        // As DownloadWorker runs it, with three blocks.
        task.setThreadCount(3);
        task.setKeepTask(false);
        Thread worker = new Thread(task::startDownload);
        worker.start();
        // The worker gets up to 30000 ms. The largest reported size must then equal the file size
        // exactly, so bytes counted twice across the three blocks would push it higher.
        assertTrue("downloaded", AppHost.idleUntil(() -> !worker.isAlive(), 30000));
        assertTrue(task.isFinished());
        assertEquals(size[0], (int) Collections.max(progress));
    }

    @Test
    public void cachedListWithinTwentyMinutesShowsBuiltInThemeOnce() throws Exception {
        ActivityController<MoreThemeActivity> first = Robolectric.buildActivity(MoreThemeActivity.class);
        open(first);
        // A non-zero refresh time shows the list was cached; the first activity is then torn down
        // so the second starts fresh.
        assertTrue("cache written", AppHost.idleUntil(() -> Preferences.getLong("key_more_theme_refresh_time", 0L) > 0, 15000));
        first.pause().stop().destroy();
        int requests = SkinApi.listRequests;
        GridView grid = open(Robolectric.buildActivity(MoreThemeActivity.class));
        // Exactly three rows: the cached list must not gain a second copy of the built-in theme.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("海洋", name(grid, 1));
        assertEquals(requests, SkinApi.listRequests);
    }

    @Test
    public void recycledRowOfTheBuiltInThemeBindsADownloadRow() throws Exception {
        ThemeListEntity list = new ThemeListEntity();
        // Row 0 has no download URL and acts as the built-in theme. Row 1 has a URL no other test
        // uses, so its task state starts untouched.
        for (String url : new String[] {null, "http://skins.example/skins/recycled.zip"}) {
            ThemeListEntity.ThemeEntity row = new ThemeListEntity.ThemeEntity();
            row.skinName = "t";
            row.localUrl = "-1";
            row.iconUrl = url == null ? String.valueOf(R.drawable.more_theme_default) : "http://skins.example/skins/ocean.png";
            row.downloadUrl = url;
            list.rows.add(row);
        }
        ThemeListAdapter adapter = new ThemeListAdapter(RuntimeEnvironment.getApplication(), list);
        // One local theme makes position 0 bind as the built-in row.
        adapter.setLocalThemeCount(1);
        View builtIn = adapter.getView(0, null, null);
        // Binding the download row into the built-in row's view checks the recycled view is
        // rebound for downloading; the URL's task state must then read 2.
        adapter.getView(1, builtIn, null);
        assertEquals(2, DownloadManager.getInstance().getTaskState(list.rows.get(1).downloadUrl));
    }
}

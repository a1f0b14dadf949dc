/*
 * Drives BrowserActivity through Robolectric's WebView shadow, which loads nothing but records
 * loads, reloads, back steps and history, so the tests supply titles and history entries by hand.
 * open() builds the activity with the extras a message click passes. The helpers read the title
 * bar and the spinner's menu labels and tap a menu row. The tests cover title and back handling,
 * each menu action, sharing to the five dialog targets, and the shorter menu of the test page.
 */
package com.cn21.xuanping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cn21.share.factory.ShareToWeiXin;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BrowserActivity;
import com.cn21.xuanping.activity.MsgAccountAccusationActivity;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.view.ShareDialog;
import com.sina.weibo.sdk.api.a.n;
import com.sina.weibo.sdk.api.b;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private static final String URL = "http://news.example/article/1";
    private static final String TEST_PAGE = "http://news.example/caijiceshi";

    /**
     * Set by open(), which every test calls first, because the helpers read these fields.
     */
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private WebView web;

    /** Opens the browser with MsgItemClickListener's extras. */
    private void open(String url, boolean withMessage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("browser_url", url);
        if (withMessage) {
            // The title, the summary and the same url are the values that the share and report
            // checks look for later.
            intent.putExtra("msgItemEntity", new MsgItemEntity(1L, "Message title", "Message summary",
                    "", 0L, 7L, url, null, null));
        }
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        activity = controller.get();
        web = (WebView) activity.findViewById(R.id.browser_webview);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.head_title)).getText().toString();
    }

    private List<Object> menu() {
        SpinnerAdapter adapter = ((Spinner) activity.findViewById(R.id.browser_spinner)).getAdapter();
        // Collected as Objects so the list equals an Arrays.asList of the expected strings when
        // the adapter holds strings.
        List<Object> labels = new java.util.ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(adapter.getItem(i));
        }
        return labels;
    }

    /** A touch on the drop-down row of this menu label: the row is not clickable, so it sees only the down event. */
    private void tapMenu(String label) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.browser_spinner);
        // The position comes from the live menu, so the same label still finds its row on the test
        // page's shorter menu.
        int position = menu().indexOf(label);
        View row = spinner.getAdapter().getDropDownView(position, null, spinner);
        // Only ACTION_DOWN is sent, with down time and event time both now; no up event follows.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void opensAMessageLinkWithItsTitleAndBackWalksTheHistory() {
        open(URL, true);
        ShadowWebView shadow = shadowOf(web);
        // The page requested is the browser_url extra unchanged.
        assertEquals(URL, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "Page one");
        // With a message entity present, the page's own first title does not replace the message
        // title.
        assertEquals("Message title", title());
        assertEquals(Arrays.asList("分享", "刷新", "浏览器中打开", "举报"), menu());

        // Two entries make canGoBack true, so the first back steps in the WebView instead of
        // closing the activity.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "/more");
        shadow.getWebChromeClient().onReceivedTitle(web, "Page two");
        assertEquals("Page two", title());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadow.getGoBackInvocations());
        // One back step brings the message title back, even though "Page two" was the last title
        // received.
        assertEquals("Message title", title());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSharesTheMessageToEachTargetAndLogsTheSuccess() throws Exception {
        open(URL, true);
        // These lists are static and accumulate across tests, so their sizes are taken first, and
        // the checks below index from them.
        int qq = Tencent.QQ_SHARES.size(), qzone = Tencent.QZONE_SHARES.size();
        int weixin = ShareToWeiXin.SHARED.size(), weibo = n.SENT.size();
        // Targets 0 to 4 are the grid positions, each picked through a newly shown dialog from the
        // menu.
        for (int target = 0; target < 5; target++) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            tapMenu("分享");
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
            GridView grid = (GridView) dialog.findViewById(R.id.browser_share_dialog_gridview);
            grid.performItemClick(null, target, 0);
            // Only target 4 waits, for at most 100 × 20 ms = 2 s, until Tencent.QZONE_SHARES
            // grows.
            for (int i = 0; i < 100 && Tencent.QZONE_SHARES.size() == qzone && target == 4; i++) {
                Thread.sleep(20); // Qzone shares from its own thread
            }
            // Work posted by the share runs before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each stand-in saw the message: Weibo (whose answer then comes back to the browser),
        // WeChat friend and timeline, QQ and Qzone.
        List<String> expected = Arrays.asList("Message title", "Message summary", URL);
        // The entry at the count taken before the loop is the first one this test added.
        b post = n.SENT.get(weibo).c;
        assertEquals(expected, Arrays.asList(post.a.g, post.c.e, post.c.a));
        // The next started activity is given back to BrowserActivity as a new intent, so its
        // new-intent handling runs.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        for (int i = 0; i < 2; i++) {
            ShareToWeiXin.Shared shared = ShareToWeiXin.SHARED.get(weixin + i);
            // Of the two entries this test added, the first is not for the timeline and the second
            // is.
            assertEquals(i == 1, shared.toTimeline);
            assertEquals(expected, Arrays.asList(shared.bean.getTitle(), shared.bean.getDescription(),
                    shared.bean.getUrl()));
        }
        for (Bundle params : Arrays.asList(Tencent.QQ_SHARES.get(qq), Tencent.QZONE_SHARES.get(qzone))) {
            assertEquals(expected, Arrays.asList(params.getString("title"), params.getString("summary"),
                    params.getString("targetUrl")));
        }
        // One logged event per target, five in all, among the lines captured under the UmsAgent
        // tag.
        assertEquals(5, ShadowLog.getLogsForTag("UmsAgent").stream()
                .filter(item -> item.msg.equals("onEvent action_accomplish_sharing")).count());
    }

    @Test
    public void menuRefreshesOpensInTheBrowserAndReports() {
        open(URL, true);
        tapMenu("刷新");
        assertEquals(1, shadowOf(web).getReloadInvocations());

        tapMenu("浏览器中打开");
        // getNextStartedActivity returns the oldest intent not yet taken; refresh started none, so
        // this is the view intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());

        tapMenu("举报");
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgAccountAccusationActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the same entity, read back through its msgTitle field.
        assertEquals("Message title", ((MsgItemEntity) report.getParcelableExtra("msgItemEntity")).msgTitle);
    }

    @Test
    public void theMenuSpinnerTakesItsAdapterWhenTheAppTargetsACurrentPlatform() {
        // The old value is kept and restored in finally, so the change does not outlive this test.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        int target = info.targetSdkVersion;
        // It is set before open(), so the value is already in place while the activity is created
        // and its spinner gets an adapter.
        info.targetSdkVersion = 35;
        try {
            open(URL, true);
            assertEquals(Arrays.asList("分享", "刷新", "浏览器中打开", "举报"), menu());
        } finally {
            info.targetSdkVersion = target;
        }
    }

    @Test
    public void testPageOffersRefreshAndOpenOnlyAndGoesBackToItsStart() {
        open(TEST_PAGE, false);
        // With no message entity on the test page, share and report are left off the menu.
        assertEquals(Arrays.asList("刷新", "浏览器中打开"), menu());
        ShadowWebView shadow = shadowOf(web);
        shadow.pushEntryToHistory(TEST_PAGE);
        shadow.pushEntryToHistory(TEST_PAGE + "/1");
        shadow.pushEntryToHistory(TEST_PAGE + "/2");
        // The history holds three entries: one click on the header back icon steps back twice to
        // the first entry, leaving canGoBack false and the activity open.
        activity.findViewById(R.id.head_back_iv).performClick();
        assertEquals(2, shadow.getGoBackInvocations());
        assertTrue(!activity.isFinishing() && !web.canGoBack());
    }
}

/*
 * Checks the share layer without a device: ShareDialog's grid and cancel button, and the SINA
 * branch of ShareFactory for sharing a page and for login. Results arrive through
 * IResponseListener, and codes collects them in order. n.SENT is read by size before a call and by
 * index after it, to find what one call added. Each test gets a fresh activity from the field
 * initializer.
 */
package com.cn21.xuanping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.cn21.share.bean.WeiBoShareBean;
import com.cn21.share.factory.AccessTokenKeeper;
import com.cn21.share.factory.IResponseListener;
import com.cn21.share.factory.ShareFactory;
import com.cn21.share.factory.ShareFactory.Platform;
import com.cn21.xuanping.R;
import com.cn21.xuanping.view.ShareDialog;
import com.sina.weibo.sdk.api.a.j;
import com.sina.weibo.sdk.api.a.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A plain Activity is enough as the context and host for the dialog and the share calls.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> codes = new ArrayList<Integer>();
    private final IResponseListener listener = new IResponseListener() {
        @Override
        public void onResult(int code, String message) {
            codes.add(code);
        }
    };

    @Test
    public void shareDialogOffersFiveTargetsAndCancel() {
        ShareDialog dialog = new ShareDialog(activity, R.style.BooleanDialog);
        final List<Integer> picked = new ArrayList<Integer>();
        // The listener receives the grid position, so positions 0 to 4 come back in click order.
        dialog.setOnItemClickListener((parent, view, position, id) -> picked.add(position));
        dialog.show();
        GridView grid = (GridView) dialog.findViewById(R.id.browser_share_dialog_gridview);
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // A null view still reaches the item listener with the position.
            grid.performItemClick(null, i, 0);
        }
        assertEquals(List.of(0, 1, 2, 3, 4), picked);
        dialog.findViewById(R.id.browser_share_dialog_cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void weiboShareKeepsTheTokenAndSkipsAPageWithoutDescription() throws Exception {
        // False before any share, so the true value read later comes from this test.
        assertFalse(AccessTokenKeeper.readAccessToken(activity).a());
        WeiBoShareBean bean = new WeiBoShareBean();
        bean.setAppId("1000000001");
        bean.setAppKey("key");
        bean.setTitle("Title");
        bean.setUrl("http://news.example/a");
        int sent = n.SENT.size();
        // The bean has no description yet, so nothing must be sent; the same bean is reused with
        // only that field added.
        ShareFactory.createShareApi(Platform.SINA).shareWebPage(activity, bean, true, listener);
        assertEquals(sent, n.SENT.size());

        bean.setDescription("Summary");
        ShareFactory.createShareApi(Platform.SINA).shareWebPage(activity, bean, true, listener);
        // Work posted by the share runs before the request and the codes are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last entry is the one this call added.
        j request = n.SENT.get(n.SENT.size() - 1);
        assertEquals("Title", request.c.a.g);
        assertEquals("Summary", request.c.c.e);
        assertEquals("http://news.example/a", request.c.c.a);
        // Exactly one result, code 1, from the second call; the first call reported nothing.
        assertEquals(List.of(1), codes);
        assertTrue(AccessTokenKeeper.readAccessToken(activity).a());
        // clear removes what the share stored, as the read after it confirms.
        AccessTokenKeeper.clear(activity);
        assertFalse(AccessTokenKeeper.readAccessToken(activity).a());
    }

    @Test
    public void weiboLoginReportsSuccessOnceTheTokenIsStored() throws Exception {
        WeiBoShareBean bean = new WeiBoShareBean();
        bean.setAppId("1000000001");
        bean.setAppKey("key");
        bean.setRedirect_url("http://news.example/callback");
        final List<Boolean> tokenStored = new ArrayList<Boolean>();
        // Only code 4 is examined: at that moment the token must already be readable, and the list
        // records whether it was.
        ShareFactory.createShareApi(Platform.SINA).login(activity, bean, (code, message) -> {
            if (code == 4) {
                tokenStored.add(AccessTokenKeeper.readAccessToken(activity).a());
            }
        });
        // Idling runs the posted login steps; a single true in the list means code 4 came exactly
        // once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), tokenStored);
    }
}

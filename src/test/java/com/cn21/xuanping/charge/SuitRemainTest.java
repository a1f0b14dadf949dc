/*
 * Tests the package usage screen under Robolectric against the stub server. One test logs in
 * through the charge tab and follows its query button into SuitRemainActivity, then checks the
 * balance and the list rows. Another logs in directly through AccountHelper, opens the screen
 * offline and retries by tapping the failure layout. A third stores a number the screen cannot
 * check. The two text helpers read a TextView either under a row view or under an activity's decor
 * view.
 */
package com.cn21.xuanping.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.activity.SuitRemainActivity;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.net.AccountHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** The package usage screen, for the stub account of the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SuitRemainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looks under the decor view, so a single lookup serves both activities and the row views
        // passed to the first overload.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void assertRow(ListView list, int position, String name, String remaining, String total,
            int percent) {
        // Asks the adapter for a fresh view with no recycled convertView, so a row can be checked
        // by position without the ListView having laid it out.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, text(row, R.id.charge_suit_remain_suit_name));
        assertEquals(remaining, text(row, R.id.charge_suit_remain_suit_decimal));
        assertEquals(total, text(row, R.id.charge_suit_remain_suit_decimal_total));
        assertEquals(percent, ((ProgressBar) row.findViewById(R.id.charge_suit_remain_progress_bar)).getProgress());
    }

    private void logIn() throws Exception {
        // Starts at -1. The handler stores arg1 for a message whose what is 106 and -2 for any
        // other message, so only a 106 message with arg1 0 ends the wait.
        AtomicInteger result = new AtomicInteger(-1);
        // The handler runs on the main looper, which idleUntil drives, so its result is seen by
        // the wait below.
        AccountHelper.login(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result.set(msg.what == 106 ? msg.arg1 : -2);
            }
        });
        assertTrue(AppHost.idleUntil(() -> result.get() == 0, 10000));
    }

    private void setNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void packageUsageListsTheItemsInTheirUnitsAndTheBalance() throws Exception {
        AppHost.sendBatteryState(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("TAB_FLOW")).setup().get();
        AppHost.idleUntil(() -> false, 200);
        main.findViewById(R.id.login_hint_container).performClick();
        // Waits until the balance shows and the package info is stored in UserPrefs before the
        // suit screen is opened.
        assertTrue(AppHost.idleUntil(() -> text(main, R.id.charge_detail_dialog).equals("30.0 元")
                && UserPrefs.getSuitInfo(main) != null, 10000));

        main.findViewById(R.id.charge_btn_query_suit).performClick();
        // Robolectric records the started intent rather than starting the activity, so the screen
        // is built from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SuitRemainActivity.class.getName(), intent.getComponent().getClassName());
        SuitRemainActivity suit = Robolectric.buildActivity(SuitRemainActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> false, 200);

        assertEquals("30.0", text(suit, R.id.charge_suit_remain_charge_tv));
        assertEquals(View.GONE, suit.findViewById(R.id.LoadingMask).getVisibility());
        assertEquals(View.GONE, suit.findViewById(R.id.loadingFail).getVisibility());
        ListView list = (ListView) suit.findViewById(R.id.flow_suit_info_listView);
        // There are six items, and rows 0, 1, 3 and 5 are checked. The percent is remaining over
        // total: 1.0GB of 2.0GB gives 50, 80 of 200 minutes gives 40, 512.0MB of 1.0GB gives 50,
        // and 5.0 of 10.0 gives 50.
        assertEquals(6, list.getAdapter().getCount());
        assertRow(list, 0, "国内通用流量", "1.0GB", "共2.0GB", 50);
        assertRow(list, 1, "国内通话", "80分钟", "共200分钟", 40);
        assertRow(list, 3, "省内闲时流量", "512.0MB", "共1.0GB", 50);
        assertRow(list, 5, "赠送话费", "5.0元", "共10.0元", 50);
    }

    @Test
    public void tapOnTheFailureLayoutRetries() throws Exception {
        logIn();
        // The current network is kept so it can be put back after the offline start.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        setNetwork(null);
        // Built with no network: a toast appears, the failure layout shows, and the balance keeps
        // "--".
        SuitRemainActivity suit = Robolectric.buildActivity(SuitRemainActivity.class).setup().get();
        assertEquals(app.getString(R.string.common_net_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, suit.findViewById(R.id.loadingFail).getVisibility());
        assertEquals("--", text(suit, R.id.charge_suit_remain_charge_tv));

        setNetwork(network);
        // With the network back, tapping the failure layout loads again, and both the failure
        // layout and the loading mask must hide.
        suit.findViewById(R.id.loadingFail).performClick();
        assertTrue(AppHost.idleUntil(() -> text(suit, R.id.charge_suit_remain_charge_tv).equals("30.0"), 10000));
        assertEquals(View.GONE, suit.findViewById(R.id.loadingFail).getVisibility());
        assertEquals(View.GONE, suit.findViewById(R.id.LoadingMask).getVisibility());
        // The stored sum is 3000 while the screen shows 30.0, a factor of 100 between the two.
        assertEquals(3000, UserPrefs.getSumCharge(suit));
    }

    @Test
    public void aNumberOutsideTheCarrierCannotBeChecked() {
        // With a number other than the stub account's, the screen shows only its cannot-check text
        // and never the loading mask.
        UserPrefs.setPhoneNum(app, "18812345678");
        SuitRemainActivity suit = Robolectric.buildActivity(SuitRemainActivity.class).setup().get();
        assertEquals(View.VISIBLE, suit.findViewById(R.id.suit_remain_cant_check_tv).getVisibility());
        assertEquals(View.GONE, suit.findViewById(R.id.charge_suit_remain_container).getVisibility());
        assertEquals(View.GONE, suit.findViewById(R.id.LoadingMask).getVisibility());
    }
}

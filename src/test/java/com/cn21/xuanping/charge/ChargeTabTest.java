/*
 * Drives the main screen's charge tab end to end under Robolectric, against a stub server started
 * once for the class. openChargeTab posts the battery state and builds MainActivity on the flow
 * tab. logIn taps the login hint and runs the main looper until the stub account's figures fill
 * the panel. The tests then check the stored login, the flow/dial switch, panel drags, logout,
 * offline figures and the intents the buttons start. Helpers that read views use the field main,
 * so openChargeTab must run before logIn or text.
 */
package com.cn21.xuanping.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BrowserActivity;
import com.cn21.xuanping.activity.BrowserLightweightActivity;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.activity.MoreSettingActivity;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.net.ApiUrls;
import com.cn21.xuanping.view.ChargeDetailContent;
import com.cn21.xuanping.view.ChargeSwitch;
import com.cn21.xuanping.view.FlowCircleLayout;
import com.cn21.xuanping.widget.Cn21WidgetProvider_trans;
import com.cn21.xuanping.widget.TimerService;

import cn.com.chinatelecom.account.lib.ct.Authorizer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The charge tab in the main screen, logged in through the carrier account stand-in, with the
 * stub account's figures from the replacement server (stubs/data/carrier/13312345678.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTabTest {

    /**
     * The Robolectric application, whose shadow records started services and broadcasts and holds
     * the connectivity manager that setNetwork changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openChargeTab; a second call replaces it with a fresh activity, which is how
     * cachedFiguresShowWithoutNetwork reopens the tab.
     */
    private MainActivity main;

    /**
     * Static, so the stub server is started once before any test in this class runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Authorizer.loginResult is static shared state, and
     * failedLoginShowsItsToastAndKeepsTheLoginHint sets it to a failing value; resetting it to 0
     * after every test keeps that from reaching the next test.
     */
    @After
    public void acceptLogins() {
        Authorizer.loginResult = 0;
    }

    private void openChargeTab() throws Exception {
        AppHost.sendBatteryState(app);
        // The TAB_FLOW action opens the main screen on the charge tab; setup() carries the
        // activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class, new Intent("TAB_FLOW")).setup().get();
        // The condition is never true, so idleUntil just runs the looper for its whole 200 limit
        // and lets startup work settle.
        AppHost.idleUntil(() -> false, 200);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void logIn() throws Exception {
        // Earlier service starts are cleared so the TimerService check after login sees only what
        // this login started.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.login_hint_container).performClick();
        // Login counts as finished only when all four figures match the stub account at the same
        // time; if any one stays unset, the assertion fails after the 10000 limit.
        assertTrue(AppHost.idleUntil(() -> text(R.id.charge_detail_flow_coin).equals("128 牛")
                && text(R.id.charge_detail_used).equals("45.8 元")
                && text(R.id.charge_detail_dialog).equals("30.0 元")
                && text(R.id.charge_amount).equals("1.5"), 10000));
    }

    private void setNetwork(NetworkInfo info) {
        // Passing null makes the shadow report no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static void runAnimations() {
        // Advances two seconds of virtual time on the main looper, so switch and panel animations
        // end before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tapSwitch() {
        View view = main.findViewById(R.id.charge_switch);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point (5, 5), 50 ms apart, make a tap with no movement;
        // runAnimations then lets the thumb slide finish.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        runAnimations();
    }

    @Test
    public void loginShowsFlowBalanceBillCoinsAndTheSwitchShowsMinutes() throws Exception {
        openChargeTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_hint_container).getVisibility());
        // Before login the hint shows and the amount holds its "--" placeholder.
        assertEquals("--", text(R.id.charge_amount));

        logIn();
        // The stored login: number, masked nickname, token, icon and an expiry ahead; the timer runs.
        assertEquals("13312345678", UserPrefs.getPhoneNum(main));
        assertEquals("133*****678", UserPrefs.getNickName(main));
        assertTrue(UserPrefs.isLoggedIn(main));
        // The stored expiry must lie more than one hour (3600_000 ms) beyond now.
        assertTrue(UserPrefs.getExpiresIn(main) > System.currentTimeMillis() + 3600_000L);
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> TimerService.class.getName().equals(i.getComponent().getClassName())));
        // In the flow check below, 1572864 is 1.5 × 1024 × 1024: the 1.5 GB left, counted with
        // 1024 × 1024 units to the GB.
        assertEquals(View.GONE, main.findViewById(R.id.login_hint_container).getVisibility());
        // 1.5 GB of 3 GB flow left over two flow items of two products: the dial is half way.
        assertEquals(1572864, UserPrefs.getFlowTotal(main) - UserPrefs.getFlowUsed(main));
        assertEquals(main.getString(R.string.charge_flow_remaining), text(R.id.charge_desc));
        // The login also sends an explicit widget update aimed at Cn21WidgetProvider_trans.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction()) && i.getComponent() != null
                        && Cn21WidgetProvider_trans.class.getName().equals(i.getComponent().getClassName())));

        tapSwitch();
        // The first tap shows the dial minutes, 120, with the dial text; the second tap returns to
        // the flow figure 1.5.
        assertEquals("120", text(R.id.charge_amount));
        assertEquals(main.getString(R.string.charge_dial_duration_ramaining), text(R.id.charge_desc));
        tapSwitch();
        assertEquals("1.5", text(R.id.charge_amount));

        // Set to dial from code, the thumb stands at the dial end, and a tap slides it back to flow.
        ChargeSwitch chargeSwitch = (ChargeSwitch) main.findViewById(R.id.charge_switch);
        View track = chargeSwitch.getChildAt(0), thumb = chargeSwitch.getChildAt(1);
        // setState moves the thumb without a tap. Its effective left (left plus translationX) must
        // equal the track's right minus the thumb width, so it sits flush at the dial end.
        chargeSwitch.setSwitchState(true);
        assertEquals(track.getRight() - thumb.getWidth(), thumb.getLeft() + thumb.getTranslationX(), 0);
        tapSwitch();
        assertFalse(chargeSwitch.getSwitchState());
        // After the tap back, the thumb's effective left is the track's left.
        assertEquals(track.getLeft(), thumb.getLeft() + thumb.getTranslationX(), 0);
    }

    /**
     * Sends a down at ys[0], one move for each later value 10 ms apart, and an up at the last y,
     * always at x 5. With a single value, the down and up fall at the same y; an empty ys throws
     * on ys[0].
     */
    private void drag(View view, int... ys) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 5, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * ys.length, MotionEvent.ACTION_UP, 5, ys[ys.length - 1], 0));
    }

    @Test
    public void thePanelFollowsEachDragOnItsOwn() throws Exception {
        openChargeTab();
        ChargeDetailContent panel = (ChargeDetailContent) main.findViewById(R.id.charge_detail_content);
        // The translation before any drag; the panel must come back to it whenever it ends
        // collapsed.
        float collapsed = panel.getTranslationY();

        // A flick up starts the expand; a drag down that grabs the panel meanwhile takes it over.
        drag(panel, 40, 38, 30, 20);
        // This new gesture starts before runAnimations, while the expand from the flick is still
        // running.
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 40, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 5, 42, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 5, 60, 0));
        // After the move to 60 the panel follows the finger. Idling two seconds must leave it
        // there, which shows the running expand no longer moves it.
        float held = panel.getTranslationY();
        runAnimations();
        assertEquals(held, panel.getTranslationY(), 0);
        assertFalse(panel.isExpanded());
        // Releasing after the downward drag collapses the panel to its starting translation.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 5, 60, 0));
        runAnimations();
        assertFalse(panel.isExpanded());
        assertEquals(collapsed, panel.getTranslationY(), 0);

        // Expanded, a short drag up with one move, or with none past the slop, leaves it expanded.
        drag(panel, 40, 38, 30, 20);
        // This time the flick is left to finish, so the panel ends expanded.
        runAnimations();
        assertTrue(panel.isExpanded());
        // 40→38→35 and 40→38 are small upward drags; neither may change the expanded state.
        drag(panel, 40, 38, 35);
        runAnimations();
        assertTrue(panel.isExpanded());
        drag(panel, 40, 38);
        runAnimations();
        assertTrue(panel.isExpanded());
    }

    @Test
    public void failedLoginShowsItsToastAndKeepsTheLoginHint() throws Exception {
        // Sets the static login outcome to 4097, under which this test expects the login to fail;
        // the @After hook restores 0.
        Authorizer.loginResult = 4097;
        openChargeTab();
        main.findViewById(R.id.login_hint_container).performClick();
        // Waits for any toast at all, then checks that it is the login failure text.
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));

        assertEquals(main.getString(R.string.common_login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.isLoggedIn(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_hint_container).getVisibility());
        // The figures keep their placeholders, with units still attached.
        assertEquals("-- 牛", text(R.id.charge_detail_flow_coin));
    }

    @Test
    public void logoutInSettingsClearsTheTabAndTheWidgetFollows() throws Exception {
        openChargeTab();
        logIn();
        // Switches the main screen to the more tab before logout happens in a separate settings
        // activity; both screens read the login from UserPrefs.
        main.findViewById(R.id.main_tab_more_tv).performClick();

        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // Broadcasts are cleared so the widget-update check sees only what the logout sends.
        shadowOf(app).clearBroadcastIntents();
        settings.findViewById(R.id.more_setting_esurfing_layout).performClick();
        // The account row opens a confirmation dialog; its positive button performs the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_dialog_positive_button).performClick();
        AppHost.idleUntil(() -> false, 200);
        assertFalse(UserPrefs.isLoggedIn(settings));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));

        // Back on the fee tab, every figure must be reset to "--", and the stored flow total must
        // be -1.
        main.findViewById(R.id.main_tab_fee_tv).performClick();
        AppHost.idleUntil(() -> false, 200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_hint_container).getVisibility());
        assertEquals("--", text(R.id.charge_amount));
        assertEquals("-- 元", text(R.id.charge_detail_used));
        assertEquals("-- 牛", text(R.id.charge_detail_flow_coin));
        assertEquals(-1, UserPrefs.getFlowTotal(main));
    }

    @Test
    public void cachedFiguresShowWithoutNetwork() throws Exception {
        openChargeTab();
        logIn();
        // With no active network, the second openChargeTab builds a new MainActivity, which must
        // show the figures stored by the earlier login.
        setNetwork(null);

        openChargeTab();
        assertEquals("1.5", text(R.id.charge_amount));
        assertEquals("45.8 元", text(R.id.charge_detail_used));
        assertEquals("128 牛", text(R.id.charge_detail_flow_coin));
        assertEquals("30.0 元", text(R.id.charge_detail_dialog));
        // The network failure tip must not be the latest toast.
        assertNotEquals(main.getString(R.string.flow_main_tips_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenTheRechargeAndFlowOrderPages() throws Exception {
        openChargeTab();
        logIn();

        main.findViewById(R.id.charge_btn_recharge).performClick();
        // Recharge opens the lightweight browser with the recharge URL and no action extra.
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserLightweightActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(ApiUrls.getRechargeUrl(), recharge.getStringExtra("browser_url"));
        assertNull(recharge.getStringExtra("browser_action"));

        main.findViewById(R.id.charge_btn_buy_flow).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserLightweightActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("browser_action_buy_flow", order.getStringExtra("browser_action"));
        String url = order.getStringExtra("browser_url");
        // The order URL carries the stored access token and a timestamp. The regex then requires
        // returnURL, the appKey and a sign of exactly 40 lowercase hex digits at the very end.
        assertTrue(url, url.startsWith(ApiUrls.getUnifyLoginUrl() + "?accessToken="
                + UserPrefs.getAccessToken(main) + "&timeStamp="));
        assertTrue(url, url.matches(".*&returnURL=" + ApiUrls.getRechargeUrl()
                + "&appKey=YOUR_APP_KEY&sign=[0-9a-f]{40}"));

        // The flow dial's add button opens the flow order page over https with the account's number.
        new FlowCircleLayout(main).findViewById(R.id.flow_main_flow_add).performClick();
        // The FlowCircleLayout is built on main, so the intent its add button starts is read from
        // main's shadow. It opens BrowserActivity, not the lightweight browser.
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("https://flow.example/oc/front/llbflow/choose?type=sw&channel=15020301&mobile=13312345678",
                add.getStringExtra("browser_url"));
    }
}

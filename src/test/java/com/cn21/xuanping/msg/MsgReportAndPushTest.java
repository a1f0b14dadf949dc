/*
 * Covers reporting an account and the path of pushed messages into the database. Report tests
 * choose reasons on the report screen and return an explanation from a second screen by hand. They
 * then check what the stub PushApi received or which toast appeared; one cuts the network by
 * pointing the HTTP proxy at a closed port. Push tests feed messages either through a PushService
 * bound by hand or straight into the application's pushListener, then read results through db from
 * MsgTestSupport.
 */
package com.cn21.xuanping.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn21.push.inter.ResponeListener;
import com.cn21.push.service.PushService;
import com.cn21.xuanping.AppApplication;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MsgAccountAccusationActivity;
import com.cn21.xuanping.activity.MsgAccountAccusationExplainActivity;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.task.PushReminderTask;
import com.cn21.xuanping.task.TaskExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.PushApi;
import stubserver.StubServer;

/** Reporting an account; pushed messages stored and notified (NotificationTask); the flow and charge reminders. */
@RunWith(RobolectricTestRunner.class)
public class MsgReportAndPushTest extends MsgTestSupport {

    /**
     * Set only by the test that creates a push service, so tearDown destroys it there and does
     * nothing elsewhere.
     */
    ServiceController<PushService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Opens the report screen for an account and waits for its five reasons; the list comes back
     * through a one-element array because the method already returns the activity.
     */
    private Activity openReport(long pubId, ListView[] reasons) throws Exception {
        Activity page = open(MsgAccountAccusationActivity.class, with(account(pubId, "新闻频道")));
        reasons[0] = (ListView) page.findViewById(R.id.msg_account_accusation_reason_lv);
        waitFor("the reasons", () -> reasons[0].getAdapter().getCount() == 5);
        return page;
    }

    @Test
    public void aReportSendsTheChosenReasonsAndTheExplanationThenShowsSuccess() throws Exception {
        ListView[] reasons = new ListView[1];
        Activity page = openReport(10002L, reasons);
        // Row views are taken before any click, so the fourth row's marker is checked on the same
        // view that was clicked.
        View first = row(reasons[0], 0);
        View fourth = row(reasons[0], 3);
        // Reasons are chosen third, fourth, fourth again, then first, so only the third and first
        // stay chosen; the report below must carry them as "3,1", in the order chosen.
        clickRow(reasons[0], 2);
        reasons[0].performItemClick(fourth, 3, 3);
        reasons[0].performItemClick(fourth, 3, 3); // chosen again: not chosen any more
        reasons[0].performItemClick(first, 0, 0);
        assertEquals(View.INVISIBLE, fourth.findViewById(R.id.msg_account_accusation_selected).getVisibility());

        page.findViewById(R.id.msg_account_accusation_explain_layout).performClick();
        Intent explainIntent = started(page);
        Activity explain = Robolectric.buildActivity(MsgAccountAccusationExplainActivity.class, explainIntent).setup().get();
        ((EditText) explain.findViewById(R.id.msg_account_accusation_explain_et)).setText("天天发广告");
        explain.findViewById(R.id.msg_account_accusation_explain_sure_tv).performClick();
        // The two activities are built separately, so the explanation screen's result code and
        // intent are delivered to the report page by hand.
        shadowOf(page).receiveResult(explainIntent, shadowOf(explain).getResultCode(), shadowOf(explain).getResultIntent());
        assertEquals("天天发广告", text(page.getWindow().getDecorView(), R.id.msg_account_accusation_not_healthy_tv));

        int before = PushApi.reports().size();
        page.findViewById(R.id.msg_account_accusation_submit_tv).performClick();
        assertEquals("MsgAccountAccusationSuccessActivity", name(started(page)));
        // The new report sits at the index equal to the count before submitting; an account report
        // must carry msgId -1.
        Map<String, String> report = PushApi.reports().get(before);
        assertEquals("10002 3,1 -1 天天发广告", report.get("pubId") + " " + report.get("reasonIds") + " "
                + report.get("msgId") + " " + report.get("explain"));
    }

    @Test
    public void withoutAReasonNothingIsSentAndARefusedReportShowsTheServersMessage() throws Exception {
        ListView[] reasons = new ListView[1];
        // The stub server refuses account 99999 with "no such account", and the failure toast must
        // end with that text.
        Activity page = openReport(99999L, reasons);
        int before = PushApi.reports().size();
        page.findViewById(R.id.msg_account_accusation_submit_tv).performClick(); // no reason chosen
        assertEquals(app.getString(R.string.msg_account_accusation_not_selected), ShadowToast.getTextOfLatestToast());
        clickRow(reasons[0], 1);
        page.findViewById(R.id.msg_account_accusation_submit_tv).performClick();
        String failed = app.getString(R.string.msg_account_accusation_failed) + " : no such account";
        waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The stored reports are unchanged and no success page starts, so a refused report leaves
        // no trace.
        assertEquals(before, PushApi.reports().size());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aReportThatGetsNoReplyShowsTheFailureForAnAccountAndForAMessage() throws Exception {
        ListView[] reasons = new ListView[1];
        Activity accountPage = openReport(10002L, reasons);
        ListView accountReasons = reasons[0];
        // The second page reports a message rather than an account, so it is opened with a
        // MsgItemEntity extra.
        MsgItemEntity message = new MsgItemEntity();
        message.pubId = 10002L;
        message.msgId = 5001L;
        Activity messagePage = open(MsgAccountAccusationActivity.class, new Intent().putExtra("msgItemEntity", message));
        ListView messageReasons = (ListView) messagePage.findViewById(R.id.msg_account_accusation_reason_lv);
        waitFor("the reasons", () -> messageReasons.getAdapter().getCount() == 5);

        // Port 0 binds any free port, and closing it leaves nothing listening there, so every
        // request sent through that proxy fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // the server can't be reached
        try {
            String failed = app.getString(R.string.msg_account_accusation_failed);
            for (Activity page : new Activity[] {accountPage, messagePage}) {
                ListView list = page == accountPage ? accountReasons : messageReasons;
                clickRow(list, 1);
                // Cleared per page so the wait cannot be satisfied by the toast the previous page
                // showed.
                ShadowToast.reset();
                page.findViewById(R.id.msg_account_accusation_submit_tv).performClick();
                waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
                assertNull(shadowOf(page).getNextStartedActivity());
            }
        } finally {
            StubServer.start(); // the proxy setting back on the replacement server
        }
    }

    /**
     * The tests expect null, not an empty list, for an account with no messages.
     */
    private List<MsgItemEntity> thread(long pubId) {
        return db.queryMessages(app, pubId);
    }

    /**
     * Bypasses the push service and hands the listener a minimal message JSON, with dispatch
     * values 2 and 3 exercised below.
     */
    private void push(long pubId, int dispatch, String title) {
        ((AppApplication) app).pushListener.onPushResponse(pubId,
                "{\"msgId\":1,\"dispatch\":" + dispatch + ",\"msgType\":\"NEWS\",\"title\":\"" + title + "\"}");
    }

    @Test
    public void aMessagePublishedToTheAppsAccountEndsInItsThreadAndTheUnreadCount() throws Exception {
        storeAccount(10000L, "炫屏");
        // The host's part: run the push service the application started and hand its binder.
        service = Robolectric.buildService(PushService.class).create();
        IBinder binder = service.get().onBind(new Intent(app, PushService.class));
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(new ComponentName(app, PushService.class), binder);
        }
        // The topic can only be subscribed once the service has a device id, so both are awaited
        // before publishing.
        waitFor("the topic", () -> PushService.deviceId != null && PushApi.isSubscribed(PushService.deviceId, "10000"));
        // Published through the stub server, so the message takes the service's real path; both
        // the list-refresh broadcast and the server's ack of 880001 are required.
        PushApi.publish(10000L, "{\"msgId\":880001,\"dispatch\":3,\"msgType\":\"TEXT\",\"title\":\"新版本\"}");
        waitFor("the list refresh and the ack", () -> sent("com.cn21.xuanping_ACTION_REFRESH_MSG_LIST")
                && PushApi.acks().contains("880001"));
        assertEquals("新版本", thread(10000L).get(0).msgTitle);
        // The stored push counts as unread, giving 1.
        assertEquals(1, db.countUnreadMessages(app));
    }

    @Test
    public void notifiesForDispatchTwoAndStoresOnlyForKnownAccountsWithTheSwitchOn() throws Exception {
        storeAccount(10002L, "新闻频道");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 10006 has no stored account and 10002 has, so exactly one notification appears and only
        // 10002's thread gets a message.
        push(10006L, 2, "未关注");
        push(10002L, 2, "头条");
        waitFor("the notification", () -> shadowOf(nm).size() == 1);
        assertEquals(1, thread(10002L).size());
        assertNull(thread(10006L));

        // Turning the account's switch off under its pubId key means the two dispatch-3 messages
        // each still send a refresh, two in all, but the thread stays at one message.
        app.getSharedPreferences("cn21_xuanping_sharedpref", 0).edit().putBoolean("10002", false).commit();
        push(10002L, 3, "不存");
        push(10002L, 3, "");
        waitFor("two refreshes", () -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.cn21.xuanping_ACTION_REFRESH_MSG_LIST".equals(i.getAction())).count() == 2);
        assertEquals(1, thread(10002L).size());
    }

    @Test
    public void lowFlowAndChargeAddTheirRemindersToTheAppsAccountOnceAWeek() throws Exception {
        // These figures make both the flow and the charge reminder due, as the wait for two
        // messages shows.
        UserPrefs.setFlowTotal(app, 102400L);
        UserPrefs.setFlowUsed(app, 100000L);
        UserPrefs.setSumCharge(app, 500);
        AppUtils.showFlowNotification(app);
        waitFor("two reminders", () -> thread(10000L) != null && thread(10000L).size() == 2);
        // The reminders also create the app's own account, id 10000, named after the app.
        assertEquals(app.getString(R.string.app_name), db.queryPubInfo(app, 10000L).pubName);
        String titles = thread(10000L).get(0).msgTitle + thread(10000L).get(1).msgTitle;
        assertTrue(titles, titles.contains("流量不足提醒") && titles.contains("话费不足提醒"));

        // A second run of the reminder task inside the same week must add nothing, leaving the
        // count at 2.
        PushReminderTask again = new PushReminderTask(app);
        TaskExecutor.executeConcurrent(again);
        again.get(20, TimeUnit.SECONDS);
        // The sleep lets work posted from the task's thread reach the main looper before it is
        // idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, thread(10000L).size());
    }

    @Test
    public void aSearchFindingNoAccountForTheReminderDropsIt() throws Exception {
        // A flow reminder is handed to the search listener as if the search for the app's account
        // had returned an empty list.
        PushMessageEntity reminder = new PushMessageEntity();
        reminder.title = app.getString(R.string.msg_open_flow_title);
        reminder.time = System.currentTimeMillis();
        // The listener pushReminder hands to the account search, given the search's reply.
        Constructor<?> listener = Class.forName("com.cn21.xuanping.task.PubAccountSearchListener")
                .getDeclaredConstructor(PushReminderTask.class, PushMessageEntity.class);
        // The constructor is not reachable from this package, so it is opened by reflection before
        // building the listener with its task and reminder.
        listener.setAccessible(true);
        ((ResponeListener) listener.newInstance(new PushReminderTask(app), reminder))
                .onCallBack("{\"errorCode\":0,\"publist\":[]}");
        // No account under the app's name was stored, so the reminder was dropped instead of being
        // filed under a new account.
        assertNull(db.queryPubIdByName(app, app.getString(R.string.app_name)));
    }
}

package com.cn21.xuanping.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MsgAccountAccusationActivity;
import com.cn21.xuanping.activity.MsgAccountAccusationExplainActivity;
import com.cn21.xuanping.activity.MsgAccountAccusationSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.PushApi;

/** Reporting an account: reasons from the server, several chosen, an explanation, the report sent. */
@RunWith(RobolectricTestRunner.class)
public class MsgAccountAccusationTest extends MsgTestSupport {

    MsgAccountAccusationActivity activity;
    ListView reasons;

    @Before
    public void setUp() throws Exception {
        setUpMsg();
    }

    private void open(long pubId) throws Exception {
        activity = Robolectric.buildActivity(MsgAccountAccusationActivity.class,
                withAccount(MsgAccountAccusationActivity.class, account(pubId, "新闻频道"))).setup().get();
        reasons = (ListView) activity.findViewById(R.id.msg_account_accusation_reason_lv);
        waitFor("the reasons", () -> reasons.getAdapter().getCount() == 5);
    }

    @Test
    public void reportsTheChosenReasonsWithTheExplanationThenShowsSuccess() throws Exception {
        open(10002L);
        View first = reasons.getAdapter().getView(0, null, reasons);
        assertEquals("色情低俗", ((TextView) first.findViewById(R.id.msg_account_accusation_reason_tv)).getText());
        View third = reasons.getAdapter().getView(2, null, reasons);
        View fourth = reasons.getAdapter().getView(3, null, reasons);
        reasons.performItemClick(third, 2, 2);
        reasons.performItemClick(first, 0, 0);
        reasons.performItemClick(fourth, 3, 3);
        reasons.performItemClick(fourth, 3, 3); // chosen again: not chosen any more
        assertEquals(View.VISIBLE, first.findViewById(R.id.msg_account_accusation_selected).getVisibility());
        assertEquals(View.INVISIBLE, fourth.findViewById(R.id.msg_account_accusation_selected).getVisibility());

        // The explanation screen: gets the current text, returns the new one.
        activity.findViewById(R.id.msg_account_accusation_explain_layout).performClick();
        Intent explainIntent = nextStarted(activity);
        assertEquals(MsgAccountAccusationExplainActivity.class.getName(), explainIntent.getComponent().getClassName());
        assertNull(explainIntent.getStringExtra("explain"));
        Activity explain = Robolectric.buildActivity(MsgAccountAccusationExplainActivity.class, explainIntent)
                .setup().get();
        ((EditText) explain.findViewById(R.id.msg_account_accusation_explain_et)).setText("天天发广告");
        explain.findViewById(R.id.msg_account_accusation_explain_sure_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(explain).getResultCode());
        shadowOf(activity).receiveResult(explainIntent, Activity.RESULT_OK, shadowOf(explain).getResultIntent());
        assertEquals("天天发广告",
                ((TextView) activity.findViewById(R.id.msg_account_accusation_not_healthy_tv)).getText().toString());

        int before = PushApi.reports().size();
        activity.findViewById(R.id.msg_account_accusation_submit_tv).performClick();
        waitFor("the success screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MsgAccountAccusationSuccessActivity.class.getName(),
                nextStarted(activity).getComponent().getClassName());
        Map<String, String> report = PushApi.reports().get(before);
        assertEquals("10002", report.get("pubId"));
        assertEquals("3,1", report.get("reasonIds"));
        assertEquals("-1", report.get("msgId"));
        assertEquals("天天发广告", report.get("explain"));

        Activity success = Robolectric.buildActivity(MsgAccountAccusationSuccessActivity.class).setup().get();
        success.findViewById(R.id.msg_account_accusation_success_done_tv).performClick();
        assertEquals(true, success.isFinishing());
    }

    @Test
    public void withoutAReasonNothingIsSentAndARefusedReportShowsTheServersMessage() throws Exception {
        open(99999L);
        int before = PushApi.reports().size();
        activity.findViewById(R.id.msg_account_accusation_submit_tv).performClick();
        assertEquals(activity.getString(R.string.msg_account_accusation_not_selected), ShadowToast.getTextOfLatestToast());

        clickRow(reasons, 1);
        activity.findViewById(R.id.msg_account_accusation_submit_tv).performClick();
        String failed = activity.getString(R.string.msg_account_accusation_failed) + " : no such account";
        waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, PushApi.reports().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

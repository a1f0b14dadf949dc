/*
 * Tests the settings screens against the stub server: logging in and out from the account row, the
 * new-version mark and update check, the older account settings screen, and the feedback contact
 * rules. Logins and update checks finish asynchronously, so the tests wait with AppHost.idleUntil
 * on the main looper for up to 15000. awaitDialog waits for a showing MoreBooleanDialog.
 * Preferences and UserPrefs carry state between screens: the login, the version code an update
 * check stores, and the last feedback contact.
 */
package com.cn21.xuanping.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.AboutUsActivity;
import com.cn21.xuanping.activity.AccountSettingActivity;
import com.cn21.xuanping.activity.FeedbackActivity;
import com.cn21.xuanping.activity.MoreSettingActivity;
import com.cn21.xuanping.data.FileUtils;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.view.MoreBooleanDialog;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreSettingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static MoreBooleanDialog awaitDialog() throws Exception {
        // Succeeds only when the latest dialog is a MoreBooleanDialog that is showing; any other
        // dialog, or a dismissed one, keeps the wait going up to 15000.
        assertTrue("dialog", AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MoreBooleanDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        return (MoreBooleanDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void accountRowLogsInAndAfterItsDialogLogsOut() throws Exception {
        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // Logged out, the row shows its logged-out text instead of a nickname.
        assertEquals("未登录", text(activity, R.id.more_setting_esurfing_nickname));
        activity.findViewById(R.id.more_setting_esurfing_layout).performClick();
        assertTrue("login", AppHost.idleUntil(() -> UserPrefs.isLoggedIn(activity), 15000));
        // The nickname is the number masked, keeping the first three and last three digits and
        // starring the five between.
        assertTrue("nickname", AppHost.idleUntil(() -> text(activity, R.id.more_setting_esurfing_nickname).equals("133*****678"), 15000));

        // On a logged-in row, the tap opens the logout confirmation instead of logging in.
        activity.findViewById(R.id.more_setting_esurfing_layout).performClick();
        Dialog dialog = awaitDialog();
        dialog.findViewById(R.id.more_dialog_positive_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(UserPrefs.isLoggedIn(activity));
        assertEquals("未登录", text(activity, R.id.more_setting_esurfing_nickname));
    }

    @Test
    public void newVersionMarkFollowsStoredFlagAndNewerCode() throws Exception {
        // With the update flag set, the mark follows the stored version code: 1 leaves it hidden
        // and 2 shows it together with the update icon.
        Preferences.putBoolean("key_is_need_update", true);
        Preferences.putInt("key_version_code", 1);
        MoreSettingActivity same = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertEquals(View.GONE, same.findViewById(R.id.more_setting_findnew_tv).getVisibility());
        Preferences.putInt("key_version_code", 2);
        MoreSettingActivity newer = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, newer.findViewById(R.id.more_setting_findnew_tv).getVisibility());
        assertEquals(View.VISIBLE, newer.findViewById(R.id.more_setting_checkupdate_iv).getVisibility());

        newer.findViewById(R.id.more_setting_feedback_layout).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(newer).getNextStartedActivity().getComponent().getClassName());
        // The feedback row starts FeedbackActivity with push_left_in as the enter animation.
        assertEquals(R.anim.push_left_in, shadowOf(newer).getPendingTransitionEnterAnimationResourceId());
        newer.findViewById(R.id.more_setting_aboutus_layout).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(newer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateOfferedForNewerVersionAndItsUnsignedApkRefused() throws Exception {
        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        activity.findViewById(R.id.more_setting_checkupdate_layout).performClick();
        MoreBooleanDialog dialog = awaitDialog();
        assertEquals("发现新版本：2.0.0", ((TextView) dialog.findViewById(R.id.more_dialog_title_tv)).getText().toString());
        assertEquals("修复若干问题，提升稳定性", ((TextView) dialog.findViewById(R.id.more_dialog_content_tv)).getText().toString());
        // The stub server offers version 2.0.0 with its notes, and the check stores that version's
        // code 2.
        assertEquals(2, Preferences.getInt("key_version_code", 0));

        // Accepting starts the download, which ends with the failure toast. No ACTION_VIEW intent
        // may be started, and no apk may be left in the apk dir.
        dialog.findViewById(R.id.more_dialog_positive_button).performClick();
        String failed = activity.getString(R.string.upgrade_download_fail);
        assertTrue("download refused", AppHost.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 15000));
        Intent started;
        // Drains every recorded started intent and checks each in turn.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
        assertFalse(new File(FileUtils.getApkDir(), activity.getPackageName() + ".apk").exists());
    }

    @Test
    public void sameVersionOnServerIsReportedAsLatest() throws Exception {
        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // Raising the installed version code to 2, equal to the server's, makes the check answer
        // that this is the latest version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        activity.findViewById(R.id.more_setting_checkupdate_layout).performClick();
        MoreBooleanDialog dialog = awaitDialog();
        assertEquals(activity.getString(R.string.upgrade_is_lastest),
                ((TextView) dialog.findViewById(R.id.more_dialog_title_tv)).getText().toString());
    }

    @Test
    public void latestVersionAnswerAfterLeavingTheScreenShowsNoDialog() throws Exception {
        MoreSettingActivity activity = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        activity.findViewById(R.id.more_setting_checkupdate_layout).performClick();
        // Finishing right after the tap: the check still completes and stores code 2, but no
        // MoreBooleanDialog may appear for the finished screen.
        activity.finish();
        assertTrue("answered", AppHost.idleUntil(() -> Preferences.getInt("key_version_code", 0) == 2, 15000));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MoreBooleanDialog);
    }

    @Test
    public void earlierSettingsScreenShowsPhoneAndLogsOutAfterItsDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A token with one minute left and a stored number make the older screen show that number.
        UserPrefs.setAccessToken(app, "token");
        UserPrefs.setExpiresIn(app, System.currentTimeMillis() + 60000);
        UserPrefs.setPhoneNum(app, "13312345678");
        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("13312345678", text(activity, R.id.account_setting_phone_num));
        activity.findViewById(R.id.account_setting_account_rly).performClick();
        // The account row opens a plain Dialog; its logout button closes it and resets the number
        // to the logged-out text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.account_setting_logout).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("未登录", text(activity, R.id.account_setting_phone_num));
    }

    @Test
    public void feedbackRefusesContactNotFittingItsTypeAndKeepsTheSentOne() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Idles once so the screen's startup work has run before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.feedback_content_et)).setText("天气不准");
        ((TextView) activity.findViewById(R.id.feedback_contact_et)).setText("me@example.com");
        // An email typed under the first contact type is refused with the phone toast, and the
        // screen stays open.
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(activity.getString(R.string.more_setting_feedback_your_phone), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((Spinner) activity.findViewById(R.id.feedback_contact_type_spinner)).setSelection(1);
        // After item 1 is selected, the test waits for the hint to change to the email text before
        // typing the contact again.
        assertTrue("email type", AppHost.idleUntil(() -> activity.getString(R.string.more_setting_feedback_your_email)
                        .equals(((TextView) activity.findViewById(R.id.feedback_contact_et)).getHint().toString()), 15000));
        ((TextView) activity.findViewById(R.id.feedback_contact_et)).setText("me@example.com");
        activity.findViewById(R.id.feedback_submit_btn).performClick();
        // This time the submit goes through: the screen finishes, and the contact is stored under
        // key_feedback_contact.
        assertTrue(activity.isFinishing());
        assertEquals("me@example.com", Preferences.getString("key_feedback_contact", null));

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A new feedback screen fills in the stored contact.
        assertEquals("me@example.com", text(again, R.id.feedback_contact_et));
    }
}

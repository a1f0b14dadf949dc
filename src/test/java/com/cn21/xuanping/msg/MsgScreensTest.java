/*
 * Drives the message centre's screens on data from the stub server and the app database, using the
 * MsgTestSupport helpers open, row, clickRow, started, status, sent and waitFor. Each test seeds
 * accounts, subscriptions or messages and opens one screen. It then checks the views bound, the
 * intents started, the broadcasts sent and what is written back to the database or preferences.
 * popupItem reaches items of the account options popup and returns the confirm dialog that some of
 * them show.
 */
package com.cn21.xuanping.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cn21.xuanping.AppApplication;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.activity.MsgAccountAddActivity;
import com.cn21.xuanping.activity.MsgAccountDetailActivity;
import com.cn21.xuanping.activity.MsgDetailActivity;
import com.cn21.xuanping.activity.MsgSettingActivity;
import com.cn21.xuanping.activity.fragments.MsgAccountFragment;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.MsgPubSubscribeEntity;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.view.adapter.PubAccountAddAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message centre's screens on data from the replacement server and the app's database. */
@RunWith(RobolectricTestRunner.class)
public class MsgScreensTest extends MsgTestSupport {

    @Test
    public void theTabFollowsTheDefaultAccountsAndShowsAPushedMessageUnreadUntilItsThreadOpens() throws Exception {
        // lastLoadTime is a static field, so a value left by an earlier test in the same process
        // would carry over; setting it to 0 by reflection gives the tab a fresh start.
        Field last = MsgAccountFragment.class.getDeclaredField("lastLoadTime");
        last.setAccessible(true);
        last.set(null, 0L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.msg_account_lv);
        // Four default accounts are followed, and each row's title is a welcome built from the
        // account's name.
        waitFor("the four default accounts", () -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertEquals("感谢您关注" + text(row(list, i), R.id.msg_main_item_name_tv) + "！",
                    text(row(list, i), R.id.msg_main_item_title_tv));
        }

        // A message as the push client hands it to the application.
        ((AppApplication) app).pushListener.onPushResponse(10002L, "{\"msgId\":5001,\"title\":\"早间新闻\"}");
        // The pushed message moves its account to the top row with an unread count of 1.
        waitFor("the message on top", () -> "早间新闻".equals(text(row(list, 0), R.id.msg_main_item_title_tv)));
        assertEquals("新闻频道", text(row(list, 0), R.id.msg_main_item_name_tv));
        assertEquals("1", text(row(list, 0), R.id.msg_main_item_unread_tv));

        // Opening the row starts that account's thread and must hide the unread badge.
        clickRow(list, 0);
        assertEquals(10002L, ((MsgPubAccountEntity) started(main).getParcelableExtra("msgPubAccountEntity")).pubId);
        waitFor("the badge gone", () -> row(list, 0).findViewById(R.id.msg_main_item_unread_tv).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theAccountListMarksFollowedOnesFiltersByNameAndOpensAnAccount() throws Exception {
        // Both accounts are followed on the server but only 10002 is stored locally, and the
        // marker must show on 10002's row alone.
        subscribe(10002L);
        subscribe(10006L);
        storeAccount(10002L, "新闻频道");
        Activity page = open(MsgAccountAddActivity.class, new Intent());
        ListView list = (ListView) page.findViewById(R.id.msg_account_lv);
        waitFor("the accounts", () -> list.getAdapter().getCount() >= 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            long pubId = ((MsgPubSubscribeEntity) list.getAdapter().getItem(i)).pubId;
            assertEquals(pubId == 10002L, row(list, i).findViewById(R.id.msg_account_attentioned).getVisibility() == View.VISIBLE);
        }
        // Handed a new followed list (10002 unfollowed, 10006 followed), the markers follow it.
        PubAccountAddAdapter adapter = (PubAccountAddAdapter) list.getAdapter();
        // The adapter's current rows are copied, so the setData call changes only the followed
        // list.
        List<MsgPubSubscribeEntity> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((MsgPubSubscribeEntity) adapter.getItem(i));
        }
        adapter.setData(rows, Arrays.asList(account(10006L, "10006")));
        adapter.notifyDataSetChanged();
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(rows.get(i).pubId == 10006L, row(list, i).findViewById(R.id.msg_account_attentioned).getVisibility() == View.VISIBLE);
        }
        page.findViewById(R.id.msg_account_search_iv).performClick();
        EditText search = (EditText) page.findViewById(R.id.msg_account_search_et);
        // A search with no match must show the not-found text; the next search must narrow the
        // list to one account, whose detail intent carries pubExist false.
        search.setText("没有这个号");
        assertEquals(View.VISIBLE, page.findViewById(R.id.msg_account_found_tv).getVisibility());
        search.setText("读书");
        assertEquals(1, list.getAdapter().getCount());
        clickRow(list, 0);
        Intent detail = started(page);
        assertEquals("MsgAccountDetailActivity", name(detail));
        assertFalse(detail.getBooleanExtra("pubExist", true));
    }

    @Test
    public void followingAnAccountStoresItWithAWelcomeAndOpensItsThread() throws Exception {
        // With pubExist false the page treats the account as not yet followed and hides the clear
        // option.
        Activity page = open(MsgAccountDetailActivity.class, with(account(10005L, "天气早知道")).putExtra("pubExist", false));
        assertEquals(View.GONE, page.findViewById(R.id.msg_account_clear_rll).getVisibility());
        // Following must start the thread, finish this page, broadcast the attention action, store
        // a welcome message and set the status to 1.
        page.findViewById(R.id.msg_account_enter_tv).performClick();
        assertEquals("MsgDetailActivity", name(started(page)));
        assertTrue(page.isFinishing() && sent("com.cn21.xuanping_ACTION_ATTENTION_MSG_LIST"));
        assertEquals("感谢您关注天气早知道！", db.queryMessages(app, 10005L).get(0).msgTitle);
        assertEquals(1, status(10005L));
    }

    @Test
    public void theAccountsPopupClearsReportsAndUnfollows() throws Exception {
        subscribe(10003L);
        storeAccount(10003L, "手机邮箱");
        PushMessageEntity message = new PushMessageEntity();
        message.pubId = 10003L;
        message.title = "新邮件";
        db.insertMessage(app, message);
        Activity page = open(MsgAccountDetailActivity.class, with(account(10003L, "手机邮箱")));
        // The switch writes false under the account's pubId key in the shared preferences file.
        page.findViewById(R.id.msg_setting_pub_switch).performClick();
        assertFalse(app.getSharedPreferences("cn21_xuanping_sharedpref", 0).getBoolean("10003", true));

        // Clearing needs the confirm button of the dialog the item opens; afterwards queryMessages
        // returns null for the account.
        popupItem(page, R.id.msg_account_clear_tv).findViewById(R.id.msg_account_dialog_sure_tv).performClick();
        waitFor("the clear broadcast", () -> sent("com.cn21.xuanping_ACTION_CLEAR_MSG_LIST"));
        assertNull(db.queryMessages(app, 10003L));
        // The report item opens the report screen directly, with no confirmation dialog.
        popupItem(page, R.id.msg_account_accusation_tv);
        assertEquals("MsgAccountAccusationActivity", name(started(page)));
        // Unfollowing after confirmation must close the page, broadcast the cancel action, delete
        // the stored account and set the status to 0.
        popupItem(page, R.id.msg_account_cancel_attention_tv).findViewById(R.id.msg_account_dialog_sure_tv).performClick();
        waitFor("the page closed", page::isFinishing);
        assertTrue(sent("com.cn21.xuanping_ACTION_CANCELATTENTION_MSG_LIST"));
        assertFalse(db.hasPubInfo(app, 10003L));
        assertEquals(0, status(10003L));
    }

    @Test
    public void anUnfollowTheServerRefusesClosesTheProgressWithAMessage() throws Exception {
        // The server refuses to unfollow 99999, so the progress dialog must close with the
        // option-failed toast while the page stays open.
        Activity page = open(MsgAccountDetailActivity.class, with(account(99999L, "已下线")));
        popupItem(page, R.id.msg_account_cancel_attention_tv).findViewById(R.id.msg_account_dialog_sure_tv).performClick();
        String failed = app.getString(R.string.msg_account_option_exception);
        waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void backFromTheAccountsThreadReturnsToItsDetailPageEachTime() throws Exception {
        Activity page = open(MsgAccountDetailActivity.class, with(account(10002L, "新闻频道")));
        // Two rounds check that back from the thread each time just finishes it, starting nothing,
        // so the same detail page is returned to.
        for (int i = 0; i < 2; i++) {
            page.findViewById(R.id.msg_account_enter_tv).performClick();
            Activity thread = Robolectric.buildActivity(MsgDetailActivity.class, started(page)).setup().get();
            thread.onBackPressed();
            assertTrue(thread.isFinishing());
            assertNull(shadowOf(thread).getNextStartedActivity());
        }
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Opens the options popup, clicks the item with the given id in the latest popup window, and
     * returns the latest dialog, which is the confirmation for items that show one.
     */
    private Dialog popupItem(Activity page, int id) {
        page.findViewById(R.id.msg_account_option_tv).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Stores a message for the special account at an hour ago plus minute minutes; a message with
     * no URL and an app action starting with "com." is a COMMAND, any other is TEXT.
     */
    private void store(long minute, String url, String appAction) {
        PushMessageEntity m = new PushMessageEntity();
        m.pubId = AppConfig.specialPubId; // its COMMAND messages (the mail's) open an app
        // For example, minute 10 gives now minus 3600000 plus 600000, which is 50 minutes ago.
        m.time = System.currentTimeMillis() - 3600000L + minute * 60000L;
        m.url = url;
        m.appAction = appAction;
        m.msgType = url == null && appAction.startsWith("com.") ? "COMMAND" : "TEXT";
        db.insertMessage(app, m);
    }

    @Test
    public void theThreadHasTimeHeadersAndOpensWhatEachMessageLinksTo() throws Exception {
        // Five messages: a web link, the order-flow action, an installed app's package, the
        // recharge action and a package that is never installed.
        store(0, "http://news.example/a", null);
        store(1, null, app.getString(R.string.msg_open_order_flow));
        store(10, null, "com.corp21cn.mail189");
        store(12, null, app.getString(R.string.msg_open_recharge_phone));
        store(20, null, "com.example.absent");
        // The mail package gets a launcher filter so it resolves as installed; com.example.absent
        // does not, so its tap must start nothing.
        ComponentName mail = new ComponentName("com.corp21cn.mail189", "com.corp21cn.mail189.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, launcher);

        Activity thread = open(MsgDetailActivity.class, with(account(AppConfig.specialPubId, "手机邮箱")));
        ListView list = (ListView) thread.findViewById(R.id.msg_lv);
        waitFor("the messages", () -> list.getAdapter().getCount() == 5);
        String headers = "";
        for (int i = 0; i < 5; i++) {
            headers += row(list, i).findViewById(R.id.msg_detail_time).getVisibility() == View.VISIBLE ? "T" : "-";
        }
        // Gaps of 1 and 2 minutes share a header, while gaps of 9 and 8 minutes start a new one,
        // giving headers on messages 1, 3 and 5.
        assertEquals("T-T-T", headers);
        Intent[] opened = new Intent[5];
        for (int i = 0; i < 5; i++) {
            row(list, i).findViewById(R.id.msg_detail_layout).performClick();
            opened[i] = shadowOf(thread).getNextStartedActivity();
        }
        assertEquals("http://news.example/a", opened[0].getStringExtra("browser_url"));
        assertEquals("BrowserActivity", name(opened[0]));
        // The order-flow action opens the browser with browser_action_buy_flow, while the recharge
        // action opens the lightweight browser with no action extra.
        assertEquals("browser_action_buy_flow", opened[1].getStringExtra("browser_action"));
        assertEquals(mail, opened[2].getComponent());
        assertEquals("BrowserLightweightActivity", name(opened[3]));
        assertNull(opened[3].getStringExtra("browser_action"));
        assertNull(opened[4]);
    }

    @Test
    public void aRowViewOfAnUnknownTypeIsShownAgainForTheNextMessage() throws Exception {
        // The COMMAND message is stored first, and the thread must list it first with its content
        // layout hidden.
        for (String type : new String[] {"COMMAND", "TEXT"}) {
            PushMessageEntity m = new PushMessageEntity();
            m.pubId = 10002L;
            m.msgType = type;
            m.title = type;
            m.time = System.currentTimeMillis();
            db.insertMessage(app, m);
        }
        Activity thread = open(MsgDetailActivity.class, with(account(10002L, "新闻频道")));
        ListView list = (ListView) thread.findViewById(R.id.msg_lv);
        waitFor("the messages", () -> list.getAdapter().getCount() == 2);
        View command = row(list, 0);
        assertEquals(View.INVISIBLE, command.findViewById(R.id.msg_detail_layout).getVisibility());
        // Passing the COMMAND row as convertView checks that a view recycled from a hidden row is
        // shown again for a TEXT message.
        View text = list.getAdapter().getView(1, command, list);
        assertEquals(View.VISIBLE, text.findViewById(R.id.msg_detail_layout).getVisibility());
        assertEquals("TEXT", text(text, R.id.msg_detail_title));
    }

    @Test
    public void settingsChooseTheMessageLimitAndSwitchAccountsOffAndOn() throws Exception {
        subscribe(10004L);
        PushMessageEntity message = new PushMessageEntity();
        message.pubId = 10004L;
        message.title = "新品上架";
        db.insertMessage(app, message);
        Activity page = open(MsgSettingActivity.class, new Intent());
        // The limit starts at 5, which is the checked second choice; choosing the third sets it to
        // 10, hides the choices and stores it under key_message_list_limit.
        assertEquals("5", text(page.getWindow().getDecorView(), R.id.msg_setting_num_limit_txt));
        page.findViewById(R.id.msg_setting_rl).performClick();
        ListView choices = (ListView) page.findViewById(R.id.msg_setting_num_choose_listView);
        assertTrue(choices.isShown());
        assertEquals(View.VISIBLE, row(choices, 1).findViewById(R.id.msg_setting_num_check_img).getVisibility());
        clickRow(choices, 2);
        assertFalse(choices.isShown());
        assertEquals("10", text(page.getWindow().getDecorView(), R.id.msg_setting_num_limit_txt));
        assertEquals(10, Preferences.getInt("key_message_list_limit", 5));

        ListView accounts = (ListView) page.findViewById(R.id.msg_setting_app_listView);
        waitFor("the followed accounts", () -> accounts.getAdapter().getCount() > 0);
        int i = 0;
        // The followed list has no fixed order, so the loop searches for 10004's row; it relies on
        // that account being present.
        while (((MsgPubSubscribeEntity) accounts.getAdapter().getItem(i)).pubId != 10004L) {
            i++;
        }
        View switchLayout = row(accounts, i).findViewById(R.id.msg_setting_pub_switch_layout);
        // Each tap unfollows or refollows on the server, seen through status changing to 0 and
        // then back to 1.
        switchLayout.performClick();
        waitFor("the account unfollowed", () -> status(10004L) == 0);
        switchLayout.performClick();
        waitFor("the account followed again", () -> status(10004L) == 1);
        // Opening the account from settings starts its thread and must mark its messages read
        // while keeping them stored.
        clickRow(accounts, i);
        assertEquals(10004L, ((MsgPubAccountEntity) started(page).getParcelableExtra("msgPubAccountEntity")).pubId);
        waitFor("the account's messages read", () -> db.countUnreadMessages(app) == 0);
        assertEquals("新品上架", db.queryMessages(app, 10004L).get(0).msgTitle);
        // Leaving with the back button must finish the page and broadcast the limit change.
        page.findViewById(R.id.head_back_iv).performClick();
        assertTrue(page.isFinishing() && sent("com.cn21.xuanping_ACTION_CHANGE_MSG_LIST_NUM"));
    }
}

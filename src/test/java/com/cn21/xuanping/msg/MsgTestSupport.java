package com.cn21.xuanping.msg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cn21.app.lib.util.CN21Lib;
import com.cn21.push.PushServiceManager;
import com.cn21.xuanping.model.MsgPubAccountEntity;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The message centre tests' set-up: the replacement server and the push client registered as the app does. */
abstract class MsgTestSupport {

    Application app;

    void setUpMsg() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        CN21Lib lib = new CN21Lib(app);
        PushServiceManager.getInstance().registerMsgCenter(app, 3273302L, lib.a());
    }

    /** Idles the main looper until the condition holds (the tasks run on real threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static MsgPubAccountEntity account(long pubId, String name) {
        MsgPubAccountEntity account = new MsgPubAccountEntity();
        account.pubId = pubId;
        account.pubName = name;
        account.memo = "memo";
        return account;
    }

    static Intent withAccount(Class<? extends Activity> screen, MsgPubAccountEntity account) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("msgPubAccountEntity", account);
    }

    /** Clicks a list row as the user does: the row's view goes to the item click listener. */
    static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

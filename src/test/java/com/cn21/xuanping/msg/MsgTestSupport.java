/*
 * Shared set-up and helpers for the message-centre Robolectric tests. A class-level hook starts
 * StubServer before any application is built. Each test then takes the Robolectric application and
 * sends it the battery state through AppHost. The helpers drive the push client (subscribe,
 * status) and wait for its asynchronous replies by pumping the main looper. Others seed the push
 * database with account rows and open screens with an account extra. The rest read list rows,
 * clicks, broadcasts and started activities back through Robolectric's shadows.
 */
package com.cn21.xuanping.msg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.push.PushServiceManager;
import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.MsgSubscribeListRes;
import com.cn21.xuanping.model.PushPubInfoEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The message centre tests' set-up (the replacement server, the push client registered) and helpers. */
abstract class MsgTestSupport {

    Application app;
    /**
     * One PushDbManager instance, taken when the test object is built, is shared by the helpers
     * that store accounts.
     */
    final PushDbManager db = PushDbManager.getInstance();

    /** Before the application is created, so that its start reaches the server too. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUpMsg() {
        app = RuntimeEnvironment.getApplication();
        // Runs after the application is fetched, since the battery state is sent to that same app.
        AppHost.sendBatteryState(app);
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms. Each pass sleeps 20 ms of wall time and then moves the
        // looper's clock forward by the same 20 ms, so delayed work comes due at the pace it would
        // in real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop, so one that turns true on the last
        // pass still passes. A timeout fails with the awaited thing named in the message.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Follows the account on the server through the push client. */
    void subscribe(long pubId) throws InterruptedException {
        AtomicReference<String> reply = new AtomicReference<>();
        // The callback stores the server's reply. Any non-null reply, success or not, ends the
        // wait below.
        PushServiceManager.getInstance().subscribePub(app, pubId, null, reply::set);
        waitFor("the subscription of " + pubId, () -> reply.get() != null);
    }

    /** The account's status in the server's subscribe list (1 followed, 0 unfollowed). */
    int status(long pubId) {
        // Parses the subscribe-list JSON and takes the first entry with this pubId. An id absent
        // from the list gives -1, e.g. an unknown pubId 7 returns -1 rather than 0.
        return GsonUtil.fromJsonClass(PushServiceManager.getInstance().getSubscribeList(app), MsgSubscribeListRes.class)
                .publist.stream().filter(e -> e.pubId == pubId).mapToInt(e -> e.status).findFirst().orElse(-1);
    }

    void storeAccount(long pubId, String name) {
        PushPubInfoEntity info = new PushPubInfoEntity();
        info.pubId = pubId;
        info.pubName = name;
        // The icon URL is built from the id, so pubId 5 gets an icon path ending in /5.png.
        info.appIcon = "http://push.example/icons/" + pubId + ".png";
        db.insertPubInfo(app, info);
    }

    static MsgPubAccountEntity account(long pubId, String name) {
        MsgPubAccountEntity account = new MsgPubAccountEntity();
        account.pubId = pubId;
        account.pubName = name;
        return account;
    }

    <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned. The extras are copied onto an explicit intent for the screen.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
    }

    static Intent with(MsgPubAccountEntity account) {
        // The screen reads the account under this extra key.
        return new Intent().putExtra("msgPubAccountEntity", account);
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter instead of reading an attached child, so it works
        // before the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int position) {
        // The position doubles as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    static Intent started(Activity screen) throws InterruptedException {
        // Peeking first leaves the intent queued during the wait. The get afterwards removes it,
        // so a second call waits for the next start.
        waitFor("a started activity", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    static String name(Intent intent) {
        // Strips everything up to the last dot, so pkg.sub.Screen becomes Screen.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }
}

package com.cn21.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cn21.apm.report.SessionTracker;
import com.cn21.apm.sdk.config.AppConfig;
import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Page and crash tracking as the screens and MainActivity drive it; the APM stand-in logs what it is given. */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    private static final String PAGE = FeedbackActivity.class.getName();

    /** The tracking state of a fresh process. */
    @Before
    @After
    public void resetSession() {
        AppConfig.sessionId = "";
        AppConfig.inSession = false;
        AppConfig.lastActiveTime = 0L;
    }

    private static boolean logged(String start) {
        return ShadowLog.getLogsForTag("ApmReporter").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    @Test
    public void aPageResumedWithoutSessionStartsOneAndItsPauseIsReportedAtOnce() throws Exception {
        ActivityController<FeedbackActivity> page = Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertTrue(AppHost.idleUntil(() -> logged("startSession " + PAGE) && !AppConfig.sessionId.isEmpty(), 5000));
        page.pause();
        assertTrue(AppHost.idleUntil(() -> logged("reportUserBehavior " + PAGE) && logged("reportUserEvent " + PAGE), 5000));
    }

    @Test
    public void aCrashInASessionIsReportedBeforeTheEarlierHandlerRuns() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            List<Boolean> reportedFirst = new ArrayList<Boolean>();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> reportedFirst.add(logged("reportException")));
            AppHost.sendBatteryState(app);
            SessionTracker.start(app); // as MainActivity starts the tracking
            AppConfig.sessionId = "S1"; // in a session the upload waits 10 s first
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            assertEquals(List.of(true), reportedFirst);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aCrashReachesTheEarlierHandlerAfterMainActivityStartedTheTrackingAgain() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            List<Throwable> seen = new ArrayList<Throwable>();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
            AppHost.sendBatteryState(app);
            SessionTracker.start(app);
            SessionTracker.start(app); // MainActivity created anew, e.g. on rotation
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}

/*
 * Tests BrowserLightweightActivity: the progress bar and failure view tied to the WebView
 * callbacks, the cookie reset on the flow-buying page when the phone number changes, and the
 * dynamic-password login URL that the activity requests itself before loading the return URL.
 * Callbacks are invoked directly on the clients captured by ShadowWebView. The login tests use
 * AppHost.idleUntil to wait until the background request ends and the progress dialog closes.
 */
package com.cn21.xuanping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cn21.xuanping.AppHost;
import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BrowserLightweightActivity;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserLightweightActivityTest {

    private static final String PAGE = "http://portal.carrier.example/portal/rechargeFlowByCoin.do";

    /**
     * A null action opens the plain browser; "browser_action_buy_flow" selects the flow-buying
     * handling.
     */
    private BrowserLightweightActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserLightweightActivity.class);
        intent.putExtra("browser_url", PAGE);
        intent.putExtra("browser_title", "充值");
        intent.putExtra("browser_action", action);
        return Robolectric.buildActivity(BrowserLightweightActivity.class, intent).setup().get();
    }

    @Test
    public void showsProgressAndRetriesAfterAFailure() {
        BrowserLightweightActivity activity = open(null);
        WebView web = (WebView) activity.findViewById(R.id.browser_webview);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.browser_progress);
        // Below 100 the bar is shown with the value; at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        View failure = activity.findViewById(R.id.browser_fail_layout);
        // Page start shows the progress dialog; an error followed by the finished callback hides
        // it and leaves the failure layout showing.
        client.onPageStarted(web, PAGE, null);
        assertTrue(activity.progressDialog.isShowing());
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        client.onPageFinished(web, PAGE);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(View.VISIBLE, failure.getVisibility());
        // Tapping the failure layout reloads once, and the next page start hides the failure view
        // again.
        failure.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client.onPageStarted(web, PAGE, null);
        assertEquals(View.GONE, failure.getVisibility());
    }

    @Test
    public void buyFlowPageDropsTheCookiesOfAnotherNumber() {
        Context app = RuntimeEnvironment.getApplication();
        CookieManager cookies = CookieManager.getInstance();
        // Token, an expiry one hour ahead (3600000 ms) and a phone number are stored the way a
        // login would leave them.
        UserPrefs.setAccessToken(app, "token");
        UserPrefs.setExpiresIn(app, System.currentTimeMillis() + 3600000L);
        UserPrefs.setPhoneNum(app, "13312345678");
        // lastPhoneNum equals the current number, so the existing cookie must survive the first
        // open.
        Preferences.putString("lastPhoneNum", "13312345678");
        cookies.setCookie(PAGE, "sid=same");
        open("browser_action_buy_flow");
        assertEquals("sid=same", cookies.getCookie(PAGE));

        // With a different number, opening the page clears the page's cookies and records the new
        // number as lastPhoneNum.
        UserPrefs.setPhoneNum(app, "13387654321");
        open("browser_action_buy_flow");
        assertNull(cookies.getCookie(PAGE));
        assertEquals("13387654321", Preferences.getString("lastPhoneNum", ""));
    }

    @Test
    public void interceptsOnlyTheDynamicPasswordLogin() throws Exception {
        // Starting the server also points the proxy properties at it, as the finally block of the
        // last test relies on, so the activity's login request reaches it.
        StubServer.start();
        BrowserLightweightActivity activity = open(null);
        WebView web = (WebView) activity.findViewById(R.id.browser_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String returnUrl = "&returnUrl=http%3A%2F%2Fportal.carrier.example%2Fportal%2FrechargeFlowByCoin.do";
        String login = "http://portal.carrier.example/portal/loginDynamic.do?pwd=";
        // With no returnUrl parameter, the URL is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, login + "482913"));

        // Loading another page first means the later getLastLoadedUrl check can pass only through
        // a load the login made.
        web.loadUrl("about:blank");
        assertTrue(client.shouldOverrideUrlLoading(web, login + "482913" + returnUrl));
        assertTrue(AppHost.idleUntil(() -> !activity.progressDialog.isShowing(), 5000));
        // The session cookie from the answer is stored for the page's URL: 36 characters of hex
        // digits and dashes, the shape of a UUID string.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).matches("JSESSIONID=[-0-9a-f]{36}"));
        // The decoded returnUrl is loaded next: %3A and %2F become ":" and "/", which gives PAGE.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // A second login with a different code ends with the wrong-code toast instead of a page
        // load.
        assertTrue(client.shouldOverrideUrlLoading(web, login + "000000" + returnUrl));
        assertTrue(AppHost.idleUntil(() -> !activity.progressDialog.isShowing(), 5000));
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginKeepsEveryCookieThePortalSets() throws Exception {
        // A local HTTP server on a free loopback port answers every path with two Set-Cookie
        // headers and an empty page.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/portal");
            exchange.getResponseHeaders().add("Set-Cookie", "loginToken=t2; Path=/portal");
            byte[] page = "<html><body></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        // With the JVM proxy properties pointing here, the request reaches this server whatever
        // host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        try {
            BrowserLightweightActivity activity = open(null);
            WebView web = (WebView) activity.findViewById(R.id.browser_webview);
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "http://portal.carrier.example/portal/loginDynamic.do?pwd=482913"
                            + "&returnUrl=http%3A%2F%2Fportal.carrier.example%2Fportal%2FrechargeFlowByCoin.do"));
            assertTrue(AppHost.idleUntil(() -> !activity.progressDialog.isShowing(), 5000));
            // Both cookies must be kept, in the order sent, joined the way CookieManager returns
            // them.
            assertEquals("JSESSIONID=s1; loginToken=t2", CookieManager.getInstance().getCookie(PAGE));
        } finally {
            StubServer.start(); // the proxy setting back on the replacement server
            portal.stop(0);
        }
    }
}

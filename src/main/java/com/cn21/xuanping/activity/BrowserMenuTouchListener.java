/*
 * Acts on a menu row touch in one of four ways: opening the share dialog, reloading the page,
 * handing the url to another app, or starting the report screen with the current message item.
 * Each action reads or writes package-visible fields of BrowserActivity (menuView, shareHelper,
 * webView, msgItem) that are set elsewhere.
 */
package com.cn21.xuanping.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.cn21.xuanping.R;
import com.cn21.xuanping.view.ShareDialog;
import com.cn21.xuanping.view.adapter.MenuItemHolder;
import com.wbtech.ums.UmsAgent;

/**
 * Touch listener for the browser menu rows. It picks the action from the label held in the row's
 * MenuItemHolder tag.
 */
class BrowserMenuTouchListener implements View.OnTouchListener {

    final BrowserActivity browser;

    BrowserMenuTouchListener(BrowserActivity browser) {
        this.browser = browser;
    }

    /**
     * The suppression covers the lint rule that a touch listener should also call performClick,
     * which this listener does not do.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every menu row view must carry a MenuItemHolder tag whose value is not null.
        MenuItemHolder holder = (MenuItemHolder) v.getTag();

        String tag = holder.value;

        // Dispatch matches these exact label strings. A label that matches none of them does
        // nothing.
        if (tag.equals("分享")) {
            // A new ShareDialog is built on each such touch and stored in browser.menuView,
            // replacing the previous one. shareHelper receives its item clicks.
            browser.menuView = new ShareDialog(browser, R.style.BooleanDialog);
            browser.menuView.setOnItemClickListener(browser.shareHelper);
            browser.menuView.show();
        } else if (tag.equals("刷新")) {
            browser.webView.reload();
            // The analytics event is sent right after the reload is requested, not when the page
            // finishes.
            UmsAgent.onEvent(browser, "action_refresh_browser");
        } else if (tag.equals("浏览器中打开")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Hands the current page URL to ACTION_VIEW so the system picks an app to open it.
            intent.setData(Uri.parse(browser.webView.getUrl()));
            browser.startActivity(intent);
            UmsAgent.onEvent(browser, "action_open_in_browser");
        } else if (tag.equals("举报")) {
            Intent intent = new Intent();
            intent.setClass(browser, MsgAccountAccusationActivity.class);
            // msgItem is sent as an extra, so its type must be Serializable or Parcelable for
            // putExtra to accept it.
            intent.putExtra("msgItemEntity", browser.msgItem);
            browser.startActivity(intent);
        }

        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}

/*
 * Adds a label menu and share actions for a news item on top of the lightweight browser screen.
 * initViews builds the menu adapter first and then reads the parcelable item whose url, thumbnail,
 * title and summary feed every share method. onTitleChanged tracks whether the web view is on its
 * first page, picks the header title and refreshes the menu labels through updateMenu. Each share
 * method builds a platform bean from AppConfig keys and those shared fields, and reports completed
 * shares as a UmsAgent event. The Platform.SINA path also keeps its share API so onActivityResult
 * can hand later results to it.
 */
package com.cn21.xuanping.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.android.volley.Cache;
import com.cn21.share.bean.QQShareBean;
import com.cn21.share.bean.QQZoneShareBean;
import com.cn21.share.bean.WeiBoShareBean;
import com.cn21.share.bean.WeiXinShareBean;
import com.cn21.share.factory.IResponseListener;
import com.cn21.share.factory.IShare;
import com.cn21.share.factory.ShareFactory;
import com.cn21.share.factory.ShareFactory.Platform;
import com.cn21.share.factory.ShareToSina;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.net.RequestManager;
import com.cn21.xuanping.view.ShareDialog;
import com.cn21.xuanping.view.adapter.BrowserMenuAdapter;
import com.sina.weibo.sdk.a.a.a;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

public class BrowserActivity extends BrowserLightweightActivity implements com.sina.weibo.sdk.api.a.f {
	private BrowserMenuAdapter menuAdapter;
	BrowserMenuListener shareHelper;
	MsgItemEntity msgItem;
	private BrowserMenuTouchListener menuListener;
	/**
	 * Bitmap prepared by the last WeChat or Sina share; each such share overwrites it.
	 */
	private Bitmap shareBitmap;
	/**
	 * Assigned only in shareToSina, so onActivityResult has something to forward only after that
	 * path has run.
	 */
	private IShare shareApi;
	/**
	 * 判断是否是首页
	 */
	private boolean isRootPage = true;

	/**
	 * Never reassigned in this class, so it never blocks the full label set.
	 */
	private boolean menuEnabled = true;

	ShareDialog menuView;

	private String shareTitle = null;
	private String shareDescription = null;
	private String shareUrl = null;
	private String shareThumbnailUrl = null;

	private final String labelShare = "分享";
	private final String labelRefresh = "刷新";
	private final String labelOpenInBrowser = "浏览器中打开";
	private final String labelReport = "举报";
	/**
	 * The shorter set is used only for one fixed start URL; see updateMenu.
	 */
	private final String[] fullMenuLabels = { labelShare, labelRefresh, labelOpenInBrowser, labelReport };
	private final String[] refreshMenuLabels = { labelRefresh, labelOpenInBrowser };
	private final String defaultShareImageUrl = "http://img.cdn.example/photo/2015/0212/11/2333bf4ad1bba244_o.png";
	private com.sina.weibo.sdk.api.a.g mWBAPI;

	/**
	 * First title ever reported; handleBack reapplies it after jumping back to the first history
	 * entry.
	 */
	private String lastTitle;

	/**
	 * An empty array returns null without calling the decoder; bytes that are not an image also
	 * give null from BitmapFactory.
	 */
	private Bitmap decodeBitmap(byte[] resBytes) {
		int length = resBytes.length;
		return (length == 0) ? null : BitmapFactory.decodeByteArray(resBytes, 0, length);
	}

	// 分享到微信
	void shareToWeixin(final boolean isTimeline) {
		// Always shares the bundled small launcher icon, never the item's thumbnail.
		shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_small);
		try {
			IShare api = ShareFactory.createShareApi(Platform.WEIXIN);
			WeiXinShareBean bean = new WeiXinShareBean();
			bean.setAppId(AppConfig.wechatAppId);
			bean.setAppKey(AppConfig.wechatAppSecret);
			bean.setBitmap(shareBitmap);
			bean.setDescription(shareDescription);
			bean.setTitle(shareTitle);
			bean.setUrl(shareUrl);
			// Only result code 1 is logged as a completed share; other codes are ignored.
			api.shareWebPage(BrowserActivity.this, bean, isTimeline, new IResponseListener() {

				@Override
				public void onResult(int code, String message) {
					if (code == 1)
						UmsAgent.onEvent(BrowserActivity.this, "action_accomplish_sharing");
				}

			});

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the raw bytes Volley cached under this URL through RequestManager's queue, so an image
	 * fetched earlier needs no new request. It returns null for a null URL, a cache miss or bytes
	 * that do not decode.
	 */
	private Bitmap loadCachedBitmap(String url) {
		if (url == null) {
			return null;
		}
		RequestManager requestManager = RequestManager.getInstance();
		Cache.Entry cacheEntry = requestManager.getRequestQueue().getCache().get(url);
		if (cacheEntry != null) {
			// 有缓存
			byte[] data = cacheEntry.data;
			return decodeBitmap(data);
		} else {
			return null;
		}
	}

	/**
	 * 获取传入的资讯数据，用于分享
	 */
	@SuppressWarnings("unchecked")
	private void readIntentMessage() {
		// Without this extra, all share fields stay null and onTitleChanged falls back to the
		// page's own title.
		msgItem = (MsgItemEntity) getIntent().getParcelableExtra("msgItemEntity");

		if (msgItem != null) {
			// 资讯具体的url
			shareUrl = msgItem.url;
			// 缩略图url
			shareThumbnailUrl = msgItem.thumbnailUrl;
			// 标题title
			shareTitle = msgItem.msgTitle;
			// 描述description
			shareDescription = msgItem.msgSummary;
		}

	}

	/**
	 * The fixed start URL always gets the short label set. For other URLs the full set is applied
	 * only on the first page; on deeper pages nothing is reset, so the adapter keeps whatever
	 * labels it already had.
	 */
	private void updateMenu() {
		String targetUrl = extras.getString("browser_url");
		if ("http://news.example/caijiceshi".equals(targetUrl)) {
			menuAdapter.setLabels(refreshMenuLabels);
		} else {
			if (isRootPage && menuEnabled) {
				menuAdapter.setLabels(fullMenuLabels);
			}
		}
	}

	/*
	 * 分享到QQ
	 */
	final void shareToQq() {
		try {
			IShare api = ShareFactory.createShareApi(Platform.QQ);
			QQShareBean bean = new QQShareBean();
			bean.setAppId(AppConfig.qqAppId);
			bean.setAppKey(AppConfig.qqAppKey);
			bean.setTitle(shareTitle);
			bean.setDescription(shareDescription);
			// An empty thumbnail URL falls back to the default image URL, so the bean always gets
			// an image URL.
			if (!TextUtils.isEmpty(shareThumbnailUrl)) {
				bean.setImageUrl(shareThumbnailUrl);
			} else {
				bean.setImageUrl(defaultShareImageUrl);
			}
			bean.setUrl(shareUrl);
			api.shareWebPage(BrowserActivity.this, bean, false, new IResponseListener() {

				@Override
				public void onResult(int code, String message) {
					if (code == 1)
						UmsAgent.onEvent(BrowserActivity.this, "action_accomplish_sharing");
				}

			});

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void shareToQzone() {
		try {
			IShare api = ShareFactory.createShareApi(Platform.QQ);
			QQZoneShareBean bean = new QQZoneShareBean();
			bean.setAppId(AppConfig.qqAppId);
			bean.setAppKey(AppConfig.qqAppKey);
			// Uses the same thumbnail-or-default choice as shareToQq, wrapped in a list because
			// this bean takes several image URLs.
			ArrayList<String> imageUrls = new ArrayList<String>();
			if (!TextUtils.isEmpty(shareThumbnailUrl)) {
				imageUrls.add(shareThumbnailUrl);
			} else {
				imageUrls.add(defaultShareImageUrl);
			}
			bean.setTitle(shareTitle);
			bean.setImageUrls(imageUrls);
			bean.setDescription(shareDescription);
			bean.setUrl(shareUrl);
			api.shareWebPage(BrowserActivity.this, bean, true, new IResponseListener() {

				@Override
				public void onResult(int code, String message) {
					if (code == 1)
						UmsAgent.onEvent(BrowserActivity.this, "action_accomplish_sharing");
				}

			});

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void shareToSina() {
		IShare api;
		// Prefers the thumbnail from the Volley cache. A missing URL, a cache miss or undecodable
		// bytes all fall back to the launcher icon.
		if (!TextUtils.isEmpty(shareThumbnailUrl)) {
			shareBitmap = loadCachedBitmap(shareThumbnailUrl);
			if (shareBitmap == null) {
				shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_small);
			}
		} else {
			shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_small);
		}
		try {
			api = ShareFactory.createShareApi(Platform.SINA);
			// Kept so onActivityResult can pass activity results to this API's getSSOHandler
			// handler.
			this.shareApi = api;
			WeiBoShareBean bean = new WeiBoShareBean();
			bean.setAppId(AppConfig.weiboAppKey);
			bean.setAppKey(AppConfig.weiboAppSecret);
			bean.setRedirect_url(AppConfig.weiboRedirectUrl);
			bean.setBitmap(shareBitmap);
			bean.setDescription(shareDescription);
			bean.setTitle(shareTitle);
			bean.setUrl(shareUrl);
			// The listener is empty; completed shares on this path are logged instead by the
			// response callback a further down.
			api.shareWebPage(BrowserActivity.this, bean, true, new IResponseListener() {

				@Override
				public void onResult(int code, String message) {
				}

			});

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the view can go back, the page's own title is shown and the page stops counting as
	 * root. On the first page the item's title wins when present. For example, an item titled X on
	 * a page titled Y shows X; after following a link, the header shows the new page's title.
	 */
	@Override
	protected void onTitleChanged(String title) {
		// Only the first reported title is kept.
		if (lastTitle == null) {
			lastTitle = title;
		}
		if (webView.canGoBack()) {
			isRootPage = false;
			titleView.setText(title);
		} else {
			if (!TextUtils.isEmpty(shareTitle)) {
				titleView.setText(shareTitle);
			} else {
				titleView.setText(title);
			}
			isRootPage = true;
		}
		updateMenu();
		// The adapter is set again so the spinner shows any labels updateMenu just changed.
		spinner.setAdapter(menuAdapter);
	}

	@Override
	protected void initViews() {
		super.initViews();
		spinner.setVisibility(View.VISIBLE);
		// The listener and adapter must exist before updateMenu, which writes labels into
		// menuAdapter.
		menuListener = new BrowserMenuTouchListener(this);
		menuAdapter = new BrowserMenuAdapter(this, menuListener);
		updateMenu();
		spinner.setAdapter(menuAdapter);

		shareHelper = new BrowserMenuListener(BrowserActivity.this);
		// Runs after the first updateMenu, so share fields are still unset while the first menu is
		// built.
		readIntentMessage();
	}

	/**
	 * 不用预载动画了。
	 */
	@Override
	protected void showLoading() {

	}

	/**
	 * 不用预载动画了。
	 */
	@Override
	protected void hideLoading() {

	}

	/**
	 * For the fixed start URL with history, back jumps straight to the first entry and reapplies
	 * the stored first title. With current index 3, goBackOrForward(-3) lands on index 0. Other
	 * URLs, or no history, close the screen through the base class.
	 */
	@Override
	protected void handleBack() {
		String targetUrl = extras.getString("browser_url");
		if ("http://news.example/caijiceshi".equals(targetUrl)) {
			if (webView.canGoBack()) {
				WebBackForwardList bfl = webView.copyBackForwardList();
				int currentIndex = bfl.getCurrentIndex();
				webView.goBackOrForward(-currentIndex);
				if (lastTitle != null && !"".equals(lastTitle)) {
					onTitleChanged(lastTitle);
				}
			} else {
				super.handleBack();
			}
		} else {
			super.handleBack();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while the stored API is a ShareToSina with a non-null
		// handler.
		if (shareApi != null && shareApi instanceof ShareToSina) {
			a handler = ((ShareToSina) shareApi).getSSOHandler();
			if (handler != null) {
				handler.a(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWBAPI = com.sina.weibo.sdk.api.a.n.a(this, AppConfig.weiboAppKey);
		mWBAPI.a();
		// The intent is passed on only when the activity is recreated from saved state; intents
		// that arrive later come through onNewIntent.
		if (savedInstanceState != null) {
			mWBAPI.a(getIntent(), this);
		}
	}

	/*
	 * 微博分享结果回调，以下结果码都统计为完成分享
	 */
	@Override
	public void a(com.sina.weibo.sdk.api.a.c response) {
		// Codes 0, 1 and 2 are all logged as a completed share; any other code is ignored.
		switch (response.b) {
		case 0:
			UmsAgent.onEvent(BrowserActivity.this, "action_accomplish_sharing");
			break;
		case 1:
			UmsAgent.onEvent(BrowserActivity.this, "action_accomplish_sharing");
			break;
		case 2:
			UmsAgent.onEvent(BrowserActivity.this, "action_accomplish_sharing");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWBAPI.a(intent, BrowserActivity.this);
	}

}

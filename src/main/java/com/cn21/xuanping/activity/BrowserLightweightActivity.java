/*
 * Hosts an in-app WebView screen. onCreate inflates the layout, keeps the intent extras, wires
 * views in initViews and then loads the URL from the intent. Subclasses hook in through
 * onTitleChanged, showLoading, hideLoading and handleBack, which the base leaves empty or minimal.
 * shouldInterceptUrl recognises one login link and fetches it off the UI thread. It copies the
 * resulting cookies into the WebView cookie store for the target page, then either opens that page
 * or shows a message from a JSON error reply. The hardware back key steps back through web history
 * before closing.
 */
package com.cn21.xuanping.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.xuanping.R;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.data.UserPrefs;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内置浏览器页面
 */
@TargetApi(11)
public class BrowserLightweightActivity extends BaseActivity {
	/**
	 * Filled in onCreate before initViews runs, so overrides of initViews and later callbacks can
	 * read it.
	 */
	protected Bundle extras;
	/**
	 * 返回键button
	 */
	private ImageView backButton;
	/**
	 * 页面标题
	 */
	protected TextView titleView;
	/**
	 * 浏览器
	 */
	protected WebView webView;
	/**
	 * 进度条
	 */
	ProgressBar progressBar;
	/**
	 * 菜单
	 */
	protected Spinner spinner;
	/**
	 * 错误页面
	 */
	View failLayout;

	/**
	 * Must run after setContentView, because every view is looked up by id; subclasses call super
	 * first and then use spinner and webView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initViews() {

		backButton = (ImageView) findViewById(R.id.head_back_iv);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		titleView = (TextView) findViewById(R.id.head_title);
		progressBar = (ProgressBar) findViewById(R.id.browser_progress);

		webView = (WebView) findViewById(R.id.browser_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays on, but the on-screen zoom buttons are hidden on API 11 and above,
		// where the setter exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
		}

		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setWebViewClient(new BrowserWebViewClient(this));

		spinner = (Spinner) findViewById(R.id.browser_spinner);
		failLayout = findViewById(R.id.browser_fail_layout);
		// Tapping the error view reloads the current page.
		failLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
	}

	/**
	 * Empty hook; BrowserActivity overrides it to drive its title and menu.
	 */
	protected void onTitleChanged(String title) {
	};

	protected void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * 拦截动态密码登录链接：先在后台请求该链接并同步cookie，再打开充值页面。
	 * 返回true表示该链接已被处理。
	 */
	protected boolean shouldInterceptUrl(final String url) {
		boolean result = false;
		String loginUrlPattern = "http://portal.carrier.example/portal/loginDynamic.do";
		String returnUrlPattern = "&returnUrl=http%3A%2F%2Fportal.carrier.example%2Fportal%2FrechargeFlowByCoin.do";
		// Both the login path and the encoded return parameter must appear in the URL. Only then
		// is the link handled here, and true is returned at once while the request runs in the
		// background.
		if(url.contains(loginUrlPattern)&&url.contains(returnUrlPattern)){
			result = true;
		}
		if (result) {
			final String toUrl = "http://portal.carrier.example/portal/rechargeFlowByCoin.do";
			//预处理耗时操作。放到非Ui线程运行。返回值生成之后直接显示结果
			class LoginCookieTask extends AsyncTask {
				private String fetchResponse(Object... params) {
					HttpGet request = new HttpGet(url);
					// A new client per request, so its cookie store holds only cookies set during
					// this exchange.
					AbstractHttpClient httpClient = new DefaultHttpClient();
					try {
						HttpResponse response = httpClient.execute(request);
						CookieStore cookieStore = null;
						List<Cookie> cookies = null;
						int size = 0;
						String cookieString = "";
						cookieStore = httpClient.getCookieStore();
						cookies = cookieStore.getCookies();
						size = (cookies == null) ? 0 : cookies.size();
						cookieString = "";
						// Joins cookies as name=value pairs separated by "; " with no separator
						// after the last one; for example, cookies a=1 and b=2 give "a=1; b=2".
						for (int k = 0; k < size; k++) {
							Cookie loopcookie = cookies.get(k);
							if (k == size - 1) {
								cookieString = cookieString + loopcookie.getName() + "="
										+ loopcookie.getValue();
							} else {
								cookieString = cookieString + loopcookie.getName() + "="
										+ loopcookie.getValue() + "; ";
							}
						}
						if (!"".equals(cookieString)) {
							CookieSyncManager cookieSyncManager = CookieSyncManager
									.createInstance(webView.getContext());
							CookieManager cookieManager = CookieManager.getInstance();
							// Each cookie is set separately against the target page URL, not the
							// login URL, so the WebView can send them when it opens that page;
							// sync then writes them to storage.
							for (Cookie cookie : cookies) {
								cookieManager.setCookie(toUrl, cookie.getName() + "=" + cookie.getValue());
							}
							cookieSyncManager.sync();
						}
						HttpEntity res = response.getEntity();
						// The body is returned as text. On network errors a toast is posted to the
						// UI thread and null is returned.
						return EntityUtils.toString(res);
					} catch (ClientProtocolException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BrowserLightweightActivity.this, "网络连接异常", Toast.LENGTH_SHORT)
										.show();
							}
						});
						e.printStackTrace();
					} catch (IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BrowserLightweightActivity.this, "网络数据流异常",
										Toast.LENGTH_SHORT).show();
							}
						});
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPreExecute() {
					// Progress is shown before the request and hidden on both completion and
					// cancellation.
					showProgress();
				}

				@Override
				protected Object doInBackground(Object... params) {
					return fetchResponse(params);
				}

				private void onPageLoaded(String resultHtml) {
					try {
						hideProgress();
						// A body containing "<html>" opens the target page. Any other non-null
						// body is parsed as JSON with msg and result fields. A listed result code
						// or msg phrase shows one toast, code 51176 shows another, and any other
						// reply shows nothing. A null body only hides the progress.
						if (resultHtml != null && resultHtml.contains("<html>")) {
							webView.loadUrl(toUrl);
						} else if (resultHtml != null) {
							JSONObject resultJson = new JSONObject(resultHtml);
							String errorMsg = resultJson.getString("msg");
							String errorCode = resultJson.getString("result");
							if ("51177".equals(errorCode) || "51175".equals(errorCode) || "-16".equals(errorCode)
									|| errorMsg.contains("动态密码不正确") || errorMsg.contains("动态密码不存在")
									|| errorMsg.contains("密码安全度太低")) {
								Toast.makeText(BrowserLightweightActivity.this, "验证码输入错误", Toast.LENGTH_SHORT)
										.show();
							} else if ("51176".equals(errorCode)) {
								Toast.makeText(BrowserLightweightActivity.this, "动态密码已超过验证次数",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						Toast.makeText(BrowserLightweightActivity.this, "数据解析异常",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (ParseException e) {
						Toast.makeText(BrowserLightweightActivity.this, "数据解析异常",
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}

				}

				@Override
				protected void onCancelled() {
					hideProgress();
				}

				@Override
				protected void onPostExecute(Object result) {
					onPageLoaded((String) result);
				}

			}
			// The array is only passed through to fetchResponse, which does not read it.
			new LoginCookieTask().execute(new Object[3]);
		}
		return result;
	}

	/**
	 * 显示正在加载的小动画
	 */
	protected void showLoading() {
		showProgress();
	}

	/**
	 * 结束正在加载的小动画
	 */
	protected void hideLoading() {
		hideProgress();
	}

	protected void handleBack() {
		finish();
	}

	/**
	 * 根据传入参数加载页面
	 */
	protected void loadPageFromIntent() {
		String title = getIntent().getStringExtra("browser_title");
		String url = getIntent().getStringExtra("browser_url");
		setTitleText(title);
		// For buy-flow pages, WebView cookies are cleared when the logged-in phone number differs
		// from the one stored last time, and then the current number is stored. For example, a
		// stored 111 and a current 222 clear the cookies, while a later visit with 222 keeps them.
		// The empty default also counts as different, so the first visit clears.
		if ("browser_action_buy_flow".equals(extras.getString("browser_action"))) {
			if (UserPrefs.isLoggedIn(this)) {
				String phoneNum = UserPrefs.getPhoneNum(this);
				String lastPhoneNum = Preferences.getString("lastPhoneNum", "");
				if (lastPhoneNum != null && !lastPhoneNum.equals(phoneNum)) {
					UserPrefs.clearCookies(webView);
				}
				Preferences.putString("lastPhoneNum", phoneNum);
			}
		}

		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_layout);
		extras = getIntent().getExtras();
		initViews();
		// Loading comes last because it needs webView and titleView from initViews.
		loadPageFromIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, the back key calls goBack and passes the title of the list's current item
		// to onTitleChanged. Without history it closes the screen. Other keys get the default
		// handling.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
					onTitleChanged(webView.copyBackForwardList().getCurrentItem().getTitle());
				} else {
					finish();
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
}

package com.cn21.share.factory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cn21.share.bean.ShareBean;
import com.cn21.share.bean.WeiXinShareBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the WeChat share (the WeChat SDK is served by no registry here, and the tree has
 * no WeChat code): the IShare for Platform.WEIXIN. shareWebPage records the bean and its target
 * (bToQzone true: the timeline, false: a friend) in SHARED and reports SHARE_SUCCESS on the main
 * looper. The app makes no other WeChat call; those stay empty.
 */
public class ShareToWeiXin implements IShare {

	/** One recorded share. */
	public static class Shared {
		public final WeiXinShareBean bean;
		public final boolean toTimeline;

		Shared(WeiXinShareBean bean, boolean toTimeline) {
			this.bean = bean;
			this.toTimeline = toTimeline;
		}
	}

	public static final List<Shared> SHARED = new CopyOnWriteArrayList<Shared>();

	@Override
	public void login(Context context, ShareBean shareBean, IResponseListener responseListener) {
	}

	@Override
	public void logout(Context context, ShareBean shareBean, IResponseListener responseListener) {
	}

	@Deprecated
	@Override
	public void shareText(Context context, ShareBean shareBean, boolean bToQzone,
			IResponseListener responseListener) {
	}

	@Override
	public void shareWebPage(Context context, ShareBean shareBean, boolean bToQzone,
			IResponseListener responseListener) {
		if (!(shareBean instanceof WeiXinShareBean)) {
			throw new ClassCastException("需要WeiXinShareBean类");
		}
		SHARED.add(new Shared((WeiXinShareBean) shareBean, bToQzone));
		answer(responseListener, Constants.SHARE_SUCCESS);
	}

	@Override
	public void getUserInfo(Context context, ShareBean shareBean, IResponseListener responseListener) {
	}

	private static void answer(final IResponseListener listener, final int code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(code, "");
			}
		});
	}
}

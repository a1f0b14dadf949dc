/*
 * Receives the reply to the pub account search that PushReminderTask starts when no account named
 * after the app is stored locally. It keeps the first account in the list and inserts it into the
 * database unless such an account is found by a fresh lookup. It then applies the same one-week
 * test as PushReminderTask before starting a NotificationTask.
 */
package com.cn21.xuanping.task;

import android.text.TextUtils;

import com.cn21.push.inter.ResponeListener;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.model.PushPubInfoEntity;
import com.cn21.xuanping.model.PushPubListInfoRes;

/**
 * Completes pushReminder when the pub account had to be searched for. An empty or unparsable
 * reply, a non-zero errorCode or an empty account list drops the reminder.
 */
class PubAccountSearchListener implements ResponeListener {

	/**
	 * Supplies the context for database calls and resource lookups.
	 */
	final PushReminderTask owner;

    private final PushMessageEntity entity;
    PubAccountSearchListener(PushReminderTask owner,
			PushMessageEntity entity) {
		this.owner = owner;
        this.entity = entity;
	}

	@Override
	public void onCallBack(String json) {
		if (!TextUtils.isEmpty(json)) {
			PushPubListInfoRes reply = GsonUtil.fromJsonClass(json,
					PushPubListInfoRes.class);
			if (reply != null) {
				if (reply.errorCode == 0) {
					if (reply.publist != null && !reply.publist.isEmpty()) {
						PushPubInfoEntity pubEntity = reply.publist.get(0);

						String pubId = PushDbManager.getInstance()
								.queryPubIdByName(owner.context,
										owner.context.getString(R.string.app_name));
						if (TextUtils.isEmpty(pubId)) {
							PushDbManager.getInstance().insertPubInfo(
									owner.context, pubEntity);
						}
						// The id from the reply is used even when the database already held an
						// account.
						entity.pubId = pubEntity.pubId;
						// 开流量不足通知，充话费通知,判断时间间隔最新一条消息是否大于一周.
						long latestMessageTime = PushDbManager.getInstance()
								.queryLatestMessageTime(owner.context,
										entity.pubId, entity.title);
						long currTime = entity.time;
						// 604800000 ms is seven days; a newer message with the same pub id and
						// title suppresses the notification.
						if (currTime - latestMessageTime > 604800000L) {// 比较时间间隔
							TaskExecutor.executeConcurrent(new NotificationTask(owner.context,
											entity));
						}
					}
				}
			}
		}
	}
}

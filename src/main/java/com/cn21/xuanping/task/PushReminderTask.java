/*
 * Runs on a worker thread to check stored data usage and account balance, builds a local news
 * message for each one that is low, and passes it to pushReminder. pushReminder finds the app's
 * pub account id, either locally or through an asynchronous search that PubAccountSearchListener
 * completes. It starts a NotificationTask only when the last message with the same title is more
 * than a week old.
 */
package com.cn21.xuanping.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.PushServiceManager;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.UnitConverter;
import com.cn21.xuanping.data.UserPrefs;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.PushMessageEntity;

public class PushReminderTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Package-private so PubAccountSearchListener can reuse it.
	 */
	Context context;

	public PushReminderTask(Context context) {
		this.context = context;
	}

    private void pushFlowAndPhoneReminders() {
        long flowResidue = UserPrefs.getFlowTotal(context);
        long flowUsed = UserPrefs.getFlowUsed(context);
        // A stored total of zero or less skips the data check entirely.
        if(flowResidue > 0) {
            // Remaining bytes are clamped at zero, e.g. a total of 3000 and 5000 used give 0, not
            // -2000.
            flowResidue = flowResidue - flowUsed < 0 ? 0 : flowResidue - flowUsed;
            double flowResidueKb = UnitConverter.bytesToKb(flowResidue);
            if(flowResidueKb < 5.0) {
                PushMessageEntity entity = new PushMessageEntity();
                entity.time = System.currentTimeMillis();
                entity.msgType = "NEWS";
                entity.read = 1;
                entity.clearFlag = 0;
                entity.dispatch = 1;
                entity.appAction = context.getResources().getString(R.string.msg_open_order_flow);
                entity.title = context.getResources().getString(R.string.msg_open_flow_title);
                entity.summary = context.getResources().getString(R.string.msg_open_call);
                // The summary is the call text, then the current time formatted as day, hour and
                // minute, then the data-specific text.
                entity.summary += AppUtils.formatDayHourMinute(entity.time);
                entity.summary += context.getResources().getString(R.string.msg_open_flow_content);
                pushReminder(entity);
            }
        }
        int charge = UserPrefs.getSumCharge(context);
        // The balance check runs only when the stored value is not -98635.
        if(charge != -98635) {
            // intValue truncates the converted amount, so the reminder fires while its whole part
            // is below 10.
            int yuan = UnitConverter.centsToYuan(charge).intValue();
            if(yuan < 10) {
                PushMessageEntity entity = new PushMessageEntity();
                entity.time = System.currentTimeMillis();
                entity.msgType = "NEWS";
                entity.read = 1;
                entity.clearFlag = 0;
                entity.dispatch = 1;
                entity.appAction = context.getResources().getString(R.string.msg_open_recharge_phone);
                entity.title = context.getResources().getString(R.string.msg_open_phone_title);
                entity.summary = context.getResources().getString(R.string.msg_open_call);
                entity.summary += AppUtils.formatDayHourMinute(entity.time);
                entity.summary += context.getResources().getString(R.string.msg_open_phone_content);
                pushReminder(entity);
            }
        }
    }

    private void pushReminder(PushMessageEntity entity) {
		String pubId = PushDbManager.getInstance().queryPubIdByName(context,
				context.getString(R.string.app_name));
		if (TextUtils.isEmpty(pubId)) {
			PushServiceManager.getInstance().searchPubAccount(context,
					context.getString(R.string.app_name),
					new PubAccountSearchListener(this, entity));
		} else {
			// The stored id must be numeric text, otherwise the Long constructor throws
			// NumberFormatException.
			entity.pubId = new Long(pubId);
			// 开流量不足通知，充话费通知,判断时间间隔最新一条消息是否大于一周.
			long latestMessageTime = PushDbManager.getInstance()
					.queryLatestMessageTime(context, entity.pubId, entity.title);
			long currTime = entity.time;
			// Example: a message eight days after the latest one gives 691200000 > 604800000, so
			// it is shown; at six days it is dropped.
			if (currTime - latestMessageTime > 604800000L) {// 比较时间间隔
				TaskExecutor.executeConcurrent(new NotificationTask(context,
						entity));
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {

		pushFlowAndPhoneReminders();

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {

	}
}

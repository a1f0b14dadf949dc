/*
 * Stores an incoming push message and alerts the user. In the background, COMMAND messages from
 * the operator account are rewritten, and the message is checked against a locally known public
 * account and for some text. If it passes, it is stored when the user accepts that account, and
 * the unread count is saved. The account icon is fetched from the file cache or downloaded.
 * onPostExecute runs only when hasContent was set. It broadcasts a list refresh, updates the
 * widget and, for some dispatch and type values, shows a custom notification using the icon file
 * returned from the background step.
 */
package com.cn21.xuanping.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.MainActivity;
import com.cn21.xuanping.data.AppConfig;
import com.cn21.xuanping.data.FileUtils;
import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.data.Md5Util;
import com.cn21.xuanping.database.PushDbManager;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.model.PushMessageMailCommandEntity;
import com.cn21.xuanping.model.PushPubInfoEntity;
import com.cn21.xuanping.net.ImageDownloader;
import com.cn21.xuanping.widget.Cn21WidgetProvider_trans;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 将push消息入库
 */
public class NotificationTask extends AsyncTask<Object, Object, Object> {

    private static final String TAG = NotificationTask.class.getSimpleName();
    private Context context;
    private PushMessageEntity message;
    /**
     * Set in doInBackground and read in onPostExecute. It is the only signal telling the main
     * thread that the message was valid.
     */
    private boolean hasContent = false;
    private PushMessageMailCommandEntity commandEntity;

    public NotificationTask(Context context, PushMessageEntity message) {
        super();
        this.context = context;
        this.message = message;
    }

    /**
     * Other components can listen for this action string to reload their message lists.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.cn21.xuanping_ACTION_REFRESH_MSG_LIST");
        context.sendBroadcast(intent);
    }

    /**
     * Writes the count into the com.cn21.xuanping package's preferences file in multi-process
     * mode, under key_widget_msg_unread. Any failure, including a missing package, is only printed
     * and the count is not saved.
     */
    private void saveUnreadCount(Context context, int count) {
        LogUtil.d(TAG, "updateUnreadNum >>  Process id : " + Process.myPid());
        try {
            Context otherContext = context.createPackageContext("com.cn21.xuanping", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences preferences = otherContext.getSharedPreferences("cn21_xuanping_sharedpref",
                    Context.MODE_MULTI_PROCESS);
            preferences.edit().putInt("key_widget_msg_unread", count).commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(PushMessageEntity message, Bitmap bitmap) {
        long when = System.currentTimeMillis();
        Date date = new Date(when);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A single RemoteViews layout supplies the title, summary, HH:mm time and icon.
        Notification notification = new Notification(R.drawable.ic_launcher_small, "", when);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.msg_notify_layout);
        contentView.setTextViewText(R.id.notify_title, message.title);
        contentView.setTextViewText(R.id.notify_content, message.summary);
        contentView.setTextViewText(R.id.notify_time, formatter.format(date));
        if (bitmap != null)
            contentView.setImageViewBitmap(R.id.notify_app_icon, bitmap);
        else
            contentView.setImageViewResource(R.id.notify_app_icon, R.drawable.ic_launcher);
        notification.contentView = contentView;
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping opens MainActivity in a new task. FLAG_CANCEL_CURRENT with request code 0
        // replaces any earlier pending intent of this kind.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= 8;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        manager.notify(1, notification);
    }

    @Override
    protected Object doInBackground(Object... params) {
        File logoImgFile = null;
        // COMMAND messages from operatorPubId are rebuilt from the extra JSON before the content
        // check: the "from" field becomes the title, the command title becomes the summary, and
        // appAction is set.
        if (message !=null && message.msgType !=null && message.msgType.equals("COMMAND")
                && message.pubId == AppConfig.operatorPubId) {
            // For COMMAND messages the extra JSON supplies the sender, which is taken from data's
            // "from" entry, and the command title. This rewrite runs before the content check, so
            // such messages pass it through these fields.
            commandEntity = GsonUtil.fromJsonClass(message.extra,
                    PushMessageMailCommandEntity.class);
            message.title = (String) commandEntity.data.get("from");
            message.summary = commandEntity.title;
            message.appAction = "com.corp21cn.mail189";
        }
        // Messages from an account that is not in the local database are dropped. Nothing is
        // stored, hasContent stays false and null is returned.
        PushPubInfoEntity pubInfo = PushDbManager.getInstance().queryPubInfo(context, message.pubId);
        if (pubInfo != null) {
            if (!TextUtils.isEmpty(message.title) || !TextUtils.isEmpty(message.summary)
                    || !TextUtils.isEmpty(message.content)) {
                hasContent = true; // hasContent 用于有效消息判断
                SharedPreferences preferences = context.getSharedPreferences("cn21_xuanping_sharedpref",
                        Context.MODE_MULTI_PROCESS);
                // Acceptance is a per-account boolean keyed by the pubId as text, and it defaults
                // to true. SubscribePubTask writes true under the same key when it adds its first
                // message.
                boolean isAccepted = preferences.getBoolean(pubInfo.pubId + "", true);
                LogUtil.d(TAG, "isAccept : " + isAccepted);
                if (isAccepted) {
                    PushDbManager.getInstance().insertMessage(context, message);
                    PushDbManager.getInstance().updatePubAccountTime(context, message.pubId, message.time); // 更新公众号时间排序
                }

                // The unread count is recomputed and saved even when the message was not inserted
                // because the account is muted.
                int count = PushDbManager.getInstance().countUnreadMessages(context);
                saveUnreadCount(context, count);

                // 下载图片
                if (pubInfo != null && !TextUtils.isEmpty(pubInfo.appIcon) && pubInfo.appIcon.startsWith("http")) {
                    String url = pubInfo.appIcon;
                    // The icon file name is the MD5 of the icon URL, so each URL is downloaded
                    // once and then read from the image cache.
                    String imageName = Md5Util.md5(pubInfo.appIcon);
                    if (FileUtils.hasImageFile(imageName))
                        logoImgFile = FileUtils.getImageFile(imageName);
                    else
                        logoImgFile = ImageDownloader.download(url, imageName);
                }
            } else {
                LogUtil.d(TAG, "收到的消息 PushMessageEntity : " + message);
            }
        }
        return logoImgFile;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (hasContent) { // 有效内容才触发广播
            sendRefreshBroadcast();
            Cn21WidgetProvider_trans.updateWidget(context, null);
            // A notification is shown only for dispatch 2 or 7 with type TEXT or NEWS. For
            // example, dispatch 2 with NEWS shows one, while dispatch 2 with COMMAND only
            // refreshes the list and widget.
            if (message !=null && (message.dispatch  == 2
                    || message.dispatch == 7)
                    && message.msgType !=null
                    && (message.msgType.equals("TEXT")
                    || message.msgType.equals("NEWS"))
                ) {
                Bitmap bitmap = null;
                // The returned file is decoded here on the main thread. A null bitmap falls back
                // to the launcher icon in showNotification.
                if (result != null)
                    bitmap = BitmapFactory.decodeFile(((File) result).getAbsolutePath());
                showNotification(message, bitmap);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

/*
 * Fills message totals and unread values into a list of account entities by querying
 * TABLE_PUSH_MESSAGE once per account, all through a single opened database.
 */
package com.cn21.xuanping.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.xuanping.model.MsgPubSubscribeEntity;

import java.util.List;

public class PubSubscribeDao {
	private static final String logTag = PubSubscribeDao.class.getSimpleName();
	
	public static PubSubscribeDao instance;

	public static synchronized PubSubscribeDao getInstance() {
		if (instance == null) {
			instance = new PubSubscribeDao();
		}
		return instance;
	}

	public SQLiteDatabase openDatabase(Context appContext) {
		return new XuanpingDbHelper(appContext).getReadableDatabase();
	}
	
	/*
	 * 公众号消息数量查询
	 */
	public synchronized List<MsgPubSubscribeEntity> fillMessageCounts(Context appContext, List<MsgPubSubscribeEntity> pubsubs) {
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = openDatabase(appContext);
			// 查询各个公众号的所有消息
			for (MsgPubSubscribeEntity entity : pubsubs) {
				long pubId = entity.pubId;
				// 关闭上一个公众号的查询结果
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				// Grouping by pubId yields one row or none; with none, the entity keeps its prior
				// msgTotal and msgUnread. The unread value is the sum of the read column for that
				// pubId.
				cursor = db.rawQuery(
						"SELECT count(msgId) as total , sum(read) as unread FROM TABLE_PUSH_MESSAGE WHERE pubId = ? "
								+ " GROUP BY pubId",
						new String[] { pubId + "" });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					entity.msgTotal = cursor.getInt(cursor.getColumnIndex("total"));
					entity.msgUnread = cursor.getInt(cursor.getColumnIndex("unread"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// The same list is returned with its entities changed in place; after an exception,
		// entities already processed keep their new counts.
		return pubsubs;
	}
}

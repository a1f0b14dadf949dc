/*
 * Keeps push messages and the public accounts that send them in two SQLite tables,
 * TABLE_PUSH_MESSAGE and TABLE_PUSH_PUBACCOUNT_INFO, and maps their rows to and from the model
 * entities. Callers reach it through the getInstance singleton, and every instance method but
 * openDatabase is synchronized, so calls on the shared object run one at a time. Each of those
 * methods opens its own database through openDatabase and closes it in finally, so no handle is
 * shared between calls. Exceptions are caught and printed, and the method then returns the value
 * it started with or a partly filled result. Messages link to accounts by pubId; in messages, read
 * = 1 marks an unread row and clearFlag = 1 hides a row from the queries that filter on clearFlag
 * = 0.
 */
package com.cn21.xuanping.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.model.MsgItemEntity;
import com.cn21.xuanping.model.MsgPubAccountEntity;
import com.cn21.xuanping.model.PushMessageEntity;
import com.cn21.xuanping.model.PushPubInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDbManager {

	private final static String TAG = PushDbManager.class.getSimpleName();

	/**
	 * Set by getInstance on its first call and returned by every later call.
	 */
	public static PushDbManager instance = null;

	/**
	 * Being static synchronized, it locks the class, so two threads making the first call at once
	 * still get one instance.
	 */
	public synchronized static PushDbManager getInstance() {

		if (instance == null) {
			instance = new PushDbManager();
		}

		return instance;
	}
	
	/**
	 * Trims one account's history: below 70 rows nothing is deleted, and at 70 or more the rows
	 * before a cutoff are removed. It counts every row of the pubId, cleared ones included, and
	 * returns the number deleted, which is 0 under the limit or on error.
	 */
	public synchronized int deleteExcessMessages(Context context, long pubId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int effectCount = 0;

        try {
            db = openDatabase(context);
            // Ascending time puts the oldest message at position 0, which the position arithmetic
            // below depends on.
            cursor = db.rawQuery("SELECT * FROM TABLE_PUSH_MESSAGE WHERE pubId = ? ORDER BY time", new String[] { pubId + "" });
            LogUtil.d(TAG, "checkMsgCount ----------------->  msg count : " + cursor.getCount());
            int count = cursor.getCount();

            if (count >= 70) {
                // 删除多余的消息
                int firstKept = count - 50;
                cursor.moveToPosition(firstKept);
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                LogUtil.d(TAG, "checkMsgCount() -----------------> del id : " + id);
                // Deletes this account's rows whose id is smaller than the cutoff row's id; the
                // pubId condition is needed because ids run across the whole table, so other
                // accounts' rows would otherwise match.
                effectCount = db.delete("TABLE_PUSH_MESSAGE", "id<? and pubId=?", new String[] { id + "", pubId + "" });
                LogUtil.d(TAG, "checkMsgCount() -----------------> delete count  : " + effectCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null)
                db.close();

        }

        return effectCount;
    }
	/**
     * 更新公众账号的时间
     * 
     * @param pubId
     *            公众账号ID
     * @param time
     *            时间
     * @return
     */
    public synchronized long updatePubAccountTime(Context context, long pubId, long time) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        long updateCount = 0;

        try {
            db = openDatabase(context);
            // Writes the account's time column, which queryMsgGroupList uses to order accounts
            // newest first; both values are bound as strings.
            cursor = db.rawQuery("UPDATE TABLE_PUSH_PUBACCOUNT_INFO SET time = ? WHERE pubId = ? ",
                    new String[] { time + "", pubId + "" });

            updateCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null)
                db.close();

        }

        return updateCount;
    }

	/**
	 * 获取指定标题的消息的最新时间
	 * 
	 * @param title
	 *            消息标题
	 * @return
	 */
	public synchronized long queryLatestMessageTime(Context context, long pubId, String title) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		long createDate = 0L;

		try {
			db = openDatabase(context);
			// Newest first, so the first row holds the latest time for this title under this
			// account; cleared rows are included.
			cursor = db.rawQuery("SELECT time FROM TABLE_PUSH_MESSAGE WHERE pubId = ? and title = ? ORDER BY time DESC", new String[] { pubId + "", title });

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String addDate = cursor.getString(cursor.getColumnIndex("time"));
				// insertMessage stores time as text and it is parsed back here; a non-numeric
				// value throws, is printed, and leaves 0, the same result as no match.
				createDate = Long.parseLong(addDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();

		}

		return createDate;
	}

	/**
	 * 插入一条消息记录
	 * 
	 * @param con
	 * @param entity
	 * @return
	 */
	public synchronized long insertMessage(Context con, PushMessageEntity entity) {

		SQLiteDatabase db = null;
		long rowId = 0;

		// A null entity skips the database entirely and returns 0.
		if (entity != null) {
			try {
				db = openDatabase(con);

				ContentValues values = new ContentValues();

				values.put("msgType", entity.msgType);
				values.put("dispatch", entity.dispatch);
				// msgId, pubId and time are stored as text; the readers parse them back with
				// Long.parseLong.
				values.put("msgId", entity.msgId + "");
				values.put("title", entity.title);
				values.put("summary", entity.summary);
				values.put("content", entity.content);
				values.put("url", entity.url);
				values.put("appAction", entity.appAction);
				values.put("extra", entity.extra);
				values.put("pubId", entity.pubId + "");
				values.put("time", entity.time + "");
				values.put("read", entity.read);
				values.put("clearFlag", entity.clearFlag);
				values.put("thumbnailUrl", entity.thumbnailUrl);

				// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
				// without throwing.
				rowId = db.insert("TABLE_PUSH_MESSAGE", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}

		return rowId;
	}

	/**
	 * Adds one account row and returns its row id, -1 from a failed insert, or 0 if an exception
	 * is caught; a null entity throws inside the try and so also gives 0.
	 */
	public synchronized long insertPubInfo(Context con, PushPubInfoEntity entity) {

		SQLiteDatabase db = null;
		long rowId = 0;

		try {
			db = openDatabase(con);

			ContentValues values = new ContentValues();

			values.put("icon", entity.icon);
			values.put("defaultSubscribe", entity.defaultSubscribe);
			values.put("appIcon", entity.appIcon);
			// appId goes in as text and queryPubInfo parses it back, while pubId here is put as a
			// number.
			values.put("appId", entity.appId + "");
			values.put("memo", entity.memo);
			values.put("pubName", entity.pubName);
			values.put("qrcodeUrl", entity.qrcodeUrl);
			values.put("type", entity.type);
			values.put("appPackageName", entity.appPackageName);
			values.put("appName", entity.appName);
			values.put("pubId", entity.pubId);
			values.put("email", entity.email);
			values.put("appAction", entity.appAction);
			values.put("certifyFlag", entity.certifyFlag);

			rowId = db.insert("TABLE_PUSH_PUBACCOUNT_INFO", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return rowId;
	}

	/**
	 * Builds a new XuanpingDbHelper on each call, so the caller owns the returned database and
	 * must close it, as each method here does in finally.
	 */
	public SQLiteDatabase openDatabase(Context con) {
		return new XuanpingDbHelper(con).getReadableDatabase();
	}

	/**
	 * Looks up an account by exact pubName and returns the pubId of the first matching row as a
	 * string, or null when nothing matches or the query fails.
	 */
	public synchronized String queryPubIdByName(Context context, String pubName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String pubId = null;

		try {
			db = openDatabase(context);
			cursor = db.rawQuery("SELECT pubId FROM TABLE_PUSH_PUBACCOUNT_INFO WHERE pubName = ? ", new String[] { pubName });

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				pubId = cursor.getString(cursor.getColumnIndex("pubId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();

		}
		return pubId;

	}

	/**
	 * 根据订阅账号列表查询每个公众账号对应的最新的一条消息
	 * 
	 * @param context
	 * @param pubAccountList
	 * @return
	 */
	public synchronized Map<Long, MsgItemEntity> queryLatestMsgItems(Context context, List<MsgPubAccountEntity> pubAccountList) {

		Map<Long, MsgItemEntity> msgItemMap = null;

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = openDatabase(context);
			// Created before the loop, so a null list or a failure partway still returns the map
			// holding whatever was added; only a failure in openDatabase leaves the result null.
			msgItemMap = new HashMap<Long, MsgItemEntity>();

			for (MsgPubAccountEntity entity : pubAccountList) {

				long pubId = entity.pubId;

				// Closes the previous account's cursor before the variable is reused, since
				// finally only closes the last one.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				// Newest time first with LIMIT 1 picks each account's latest uncleared message; an
				// account with none gets no map entry, so get returns null for that pubId.
				cursor = db.rawQuery("SELECT * FROM TABLE_PUSH_MESSAGE WHERE pubId = ? and clearFlag = 0 ORDER BY time DESC LIMIT ?",
						new String[] { pubId + "", "1" });

				LogUtil.d(TAG, "------------  queryMsgList >> pubId : " + pubId + " , cs.getCount()  : " + cursor.getCount() + "--------------");

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					MsgItemEntity latestItem = new MsgItemEntity();

					latestItem.msgId = Long.parseLong(cursor.getString(cursor.getColumnIndex("msgId")));
					latestItem.msgTitle = cursor.getString(cursor.getColumnIndex("title"));
					latestItem.msgSummary = cursor.getString(cursor.getColumnIndex("summary"));
					latestItem.msgContent = cursor.getString(cursor.getColumnIndex("content"));
					latestItem.url = cursor.getString(cursor.getColumnIndex("url"));
					latestItem.appAction = cursor.getString(cursor.getColumnIndex("appAction"));
					latestItem.extra = cursor.getString(cursor.getColumnIndex("extra"));
					latestItem.receiveTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("time")));
					latestItem.read = cursor.getInt(cursor.getColumnIndex("read"));
					latestItem.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnailUrl"));
					latestItem.pubId = pubId;

					LogUtil.d(TAG, "msgItem  >>  " + latestItem.toString());

					msgItemMap.put(pubId, latestItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();

		}

		return msgItemMap;

	}

	/**
	 * Sets read to 0 on every message of the account, cleared or not; because read = 1 is what
	 * countUnreadMessages and the unreadNum sum count, this takes them out of both.
	 */
	public synchronized long markMessagesRead(Context context, long pubId) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		long updateCount = 0;

		try {
			db = openDatabase(context);
			cursor = db.rawQuery("UPDATE TABLE_PUSH_MESSAGE SET read = 0 WHERE pubId = ? ", new String[] { pubId + "" });

			updateCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();

		}

		return updateCount;
	}

	/**
	 * 消息通知列表查询
	 * 
	 * @param context
	 * @return
	 */
	public synchronized List<MsgPubAccountEntity> queryMsgGroupList(Context context) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<MsgPubAccountEntity> list = null;

		try {

			db = openDatabase(context);

			// 只统计未清除的消息
			String sql = "SELECT a.pubId ,  b.itemSize  , a.appIcon , a.pubName , b.unreadNum , a.memo FROM TABLE_PUSH_PUBACCOUNT_INFO a left join ( "
					+ "SELECT pubId , count(msgId) as itemSize , sum(read) as unreadNum , time FROM TABLE_PUSH_MESSAGE where clearFlag = 0 GROUP BY pubId ORDER BY time DESC"

					+ ") b " + " on a.pubId = b.pubId ORDER BY a.time DESC";

			LogUtil.d(TAG, "queryMsgGroupList >>> sql2 : " + sql);

			// The left join keeps accounts with no uncleared messages, their itemSize and
			// unreadNum coming back null; unreadNum sums read, so read values 1, 0, 1 give 2
			// unread. Accounts come out ordered by the time that updatePubAccountTime sets.
			cursor = db.rawQuery(sql, null);

			LogUtil.d(TAG, "queryMsgGroupList >> cs.getCount()  : " + cursor.getCount());

			// An empty result returns null, not an empty list.
			if (cursor.getCount() > 0) {
				list = new ArrayList<MsgPubAccountEntity>();
				while (cursor.moveToNext()) {
					MsgPubAccountEntity entity = new MsgPubAccountEntity();

					// Columns are read by their position in the SELECT: 0 pubId, 2 appIcon, 3
					// pubName, 4 unreadNum, 5 memo; itemSize at 1 is not read, and reordering the
					// SELECT would shift this mapping.
					entity.pubId = Long.parseLong(cursor.getString(0));
					entity.appIcon = cursor.getString(2);
					entity.pubName = cursor.getString(3);
					entity.unreadNum = cursor.getInt(4);
					entity.memo = cursor.getString(5);

					LogUtil.d(TAG, "entity : " + entity.toString());

					list.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();
		}

		return list;
	}

	/**
	 * 删除消息
	 * 
	 * @param context
	 */
	public synchronized void deleteMessage(Context context, long pubId, String title) {
		SQLiteDatabase db = null;

		try {
			db = openDatabase(context);
			// Removes every row of this account with exactly this title, cleared or not; execSQL
			// returns nothing, so the caller gets no count.
			db.execSQL("delete FROM TABLE_PUSH_MESSAGE WHERE pubId = ? and title = ?", new String[] { pubId + "", title });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();

		}
	}

	/**
	 * Counts unread, uncleared messages across all accounts by fetching their msgIds and taking
	 * the row count; gives 0 when there are none or on error.
	 */
	public synchronized int countUnreadMessages(Context context) {

		int unreadCount = 0;

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = openDatabase(context);

			cursor = db.rawQuery("SELECT msgId FROM TABLE_PUSH_MESSAGE WHERE read = 1 AND clearFlag = 0", null);

			if (cursor.getCount() > 0) {
				unreadCount = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();

		}

		return unreadCount;
	}

	public synchronized long markPubMessagesCleared(Context context, long pubId) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		long updateCount = 0;

		try {
			db = openDatabase(context);
			// Rows are kept but flagged, so the list, latest item, group and unread-count queries
			// skip them. deleteExcessMessages still counts them.
			cursor = db.rawQuery("UPDATE TABLE_PUSH_MESSAGE SET clearFlag = 1 , read = 0 WHERE pubId = ? ",
					new String[] { pubId + "" });

			updateCount = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();

		}

		return updateCount;
	}

	/**
	 * 消息列表查询
	 * 
	 * @param context
	 * @return
	 */
	public synchronized List<MsgItemEntity> queryMessages(Context context, long pubId) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<MsgItemEntity> list = null;

		try {

			db = openDatabase(context);

			// This first pass only counts the account's uncleared messages, to find where the
			// newest 50 begin.
			cursor = db.rawQuery("SELECT * FROM TABLE_PUSH_MESSAGE where clearFlag = 0 and pubId = ? ORDER BY time",
					new String[] { pubId + "" });

			// Offset of the first row to return: 120 rows give 70, so rows 70 to 119 come back; 30
			// rows give max(-20, 0) = 0, so all 30 come back.
			int firstRow = Math.max(cursor.getCount() - 50, 0);
			cursor.close();

			// In SQLite, LIMIT a, b reads a as the offset and b as the count, so this returns up
			// to 50 rows, oldest first, starting at firstRow.
			cursor = db.rawQuery("SELECT * FROM TABLE_PUSH_MESSAGE where clearFlag = 0 and pubId = ? ORDER BY time LIMIT ?,50",
					new String[] { pubId + "", firstRow + "" });

			// With no rows the result stays null rather than an empty list.
			if (cursor.getCount() > 0) {
				list = new ArrayList<MsgItemEntity>();
				while (cursor.moveToNext()) {
					MsgItemEntity entity = new MsgItemEntity();

					entity.msgType = cursor.getString(cursor.getColumnIndex("msgType"));
					entity.msgId = Long.parseLong(cursor.getString(cursor.getColumnIndex("msgId")));
					entity.msgTitle = cursor.getString(cursor.getColumnIndex("title"));
					entity.msgSummary = cursor.getString(cursor.getColumnIndex("summary"));
					entity.msgContent = cursor.getString(cursor.getColumnIndex("content"));
					entity.url = cursor.getString(cursor.getColumnIndex("url"));
					entity.appAction = cursor.getString(cursor.getColumnIndex("appAction"));
					entity.extra = cursor.getString(cursor.getColumnIndex("extra"));
					entity.receiveTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("time")));
					entity.read = cursor.getInt(cursor.getColumnIndex("read"));
					entity.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnailUrl"));
					entity.pubId = pubId;

					LogUtil.d(TAG, "msgItem  >>  " + entity.toString());

					list.add(entity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();
		}

		return list;
	}

	/**
	 * 查找pubInfo信息
	 * 
	 * @param con
	 * @param pubId
	 * @return
	 */
	public synchronized PushPubInfoEntity queryPubInfo(Context con, long pubId) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		PushPubInfoEntity pubInfo = null;

		try {
			db = openDatabase(con);

			cursor = db.rawQuery("SELECT * FROM TABLE_PUSH_PUBACCOUNT_INFO WHERE pubId = ? ", new String[] { pubId + "" });

			// Only the first row is read if several share the pubId; with none the result stays
			// null.
			if (cursor.getCount() > 0) {
				pubInfo = new PushPubInfoEntity();

				cursor.moveToFirst();

				pubInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
				pubInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
				pubInfo.defaultSubscribe = cursor.getInt(cursor.getColumnIndex("defaultSubscribe"));
				pubInfo.appIcon = cursor.getString(cursor.getColumnIndex("appIcon"));
				// appId and pubId are parsed from text; a non-numeric value throws after pubInfo
				// was created, so the entity is returned with only the fields set before that
				// point.
				pubInfo.appId = Long.parseLong(cursor.getString(cursor.getColumnIndex("appId")));
				pubInfo.memo = cursor.getString(cursor.getColumnIndex("memo"));
				pubInfo.pubName = cursor.getString(cursor.getColumnIndex("pubName"));
				pubInfo.qrcodeUrl = cursor.getString(cursor.getColumnIndex("qrcodeUrl"));
				pubInfo.type = cursor.getInt(cursor.getColumnIndex("type"));
				pubInfo.appPackageName = cursor.getString(cursor.getColumnIndex("appPackageName"));
				pubInfo.appName = cursor.getString(cursor.getColumnIndex("appName"));
				pubInfo.pubId = Long.parseLong(cursor.getString(cursor.getColumnIndex("pubId")));
				pubInfo.email = cursor.getString(cursor.getColumnIndex("email"));
				pubInfo.appAction = cursor.getString(cursor.getColumnIndex("appAction"));
				pubInfo.certifyFlag = cursor.getInt(cursor.getColumnIndex("certifyFlag"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();

		}

		return pubInfo;
	}

	/**
	 * 删除pubId 对应的账号
	 * 
	 * @param context
	 * @param pubId
	 */
	public synchronized long deletePubInfo(Context context, long pubId) {

		SQLiteDatabase db = null;
		long effectCount = 0;

		try {
			db = openDatabase(context);
			// Removes only the account row, leaving its messages in TABLE_PUSH_MESSAGE, and
			// returns how many rows were deleted.
			effectCount = db.delete("TABLE_PUSH_PUBACCOUNT_INFO", "pubId=?", new String[] { pubId + "" });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return effectCount;
	}

	/**
	 * 是否存在pubId 对应的账号信息
	 * 
	 * @param context
	 * @param pubId
	 */
	public synchronized boolean hasPubInfo(Context context, long pubId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = openDatabase(context);
			cursor = db.rawQuery("SELECT * FROM TABLE_PUSH_PUBACCOUNT_INFO WHERE pubId = ? ", new String[] { pubId + "" });
			// Returning from inside try still runs finally, so the cursor and database close
			// before the answer reaches the caller; an exception falls through to false.
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null)
				db.close();
		}

		return false;
	}
}

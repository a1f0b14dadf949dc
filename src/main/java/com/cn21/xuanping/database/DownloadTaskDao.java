/*
 * Stores per-thread download progress rows in the SQLite table TABEL_FILE_DOWNLOADING_INFO, keyed
 * by download path and thread id. Every method opens a new database through XuanpingDbHelper, runs
 * one statement and closes it. The methods are synchronized on the singleton so their calls do not
 * overlap. Exceptions are printed and swallowed, so callers get 0 or an empty list instead of an
 * error.
 */
package com.cn21.xuanping.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.xuanping.model.DownloadTaskEntity;

import java.util.ArrayList;

//下载任务的主要进度
public class DownloadTaskDao {
	public static DownloadTaskDao instance;

	/**
	 * Lazily creates the shared instance; the field is also public and can be read or replaced
	 * directly.
	 */
	public static synchronized DownloadTaskDao getInstance() {
		if (instance == null) {
			instance = new DownloadTaskDao();
		}
		return instance;
	}

	public SQLiteDatabase openDatabase(Context appContext) {
		return new XuanpingDbHelper(appContext).getReadableDatabase();
	}

	/**
	 * 向表中插入值
	 * @param appContext
	 * @param entity
	 * @return 新插入行的id
	 */
	public synchronized long insertTask(Context appContext,
			DownloadTaskEntity entity) {
		// Stays 0 for a null entity or after an exception; SQLiteDatabase.insert itself returns -1
		// when the row cannot be added.
		long returnId = 0;
		SQLiteDatabase db = null;
		if (entity == null) {
			return returnId;
		}
		try {
			db = openDatabase(appContext);
			ContentValues cv = new ContentValues();

			cv.put("downPath", entity.path);
			cv.put("threadId", entity.threadId + "");
			cv.put("downLength", entity.downLength);
			returnId = db.insert("TABEL_FILE_DOWNLOADING_INFO",
					null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return returnId;
	}
	
	/**
	 * 通过下载路径找到对应的多个线程的ID和长度
	 * @param appContext
	 * @param downPath
	 * @return
	 */
	public synchronized ArrayList<DownloadTaskEntity> queryTasks(Context appContext, String downPath) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		ArrayList<DownloadTaskEntity> entitys = new ArrayList<DownloadTaskEntity>();
		String[] conditionValues = {downPath};
		try{
			db = openDatabase(appContext);
			cursor = db.rawQuery("SELECT * FROM TABEL_FILE_DOWNLOADING_INFO WHERE downPath=?", conditionValues);
			if(cursor.getCount() > 0){
				while(cursor.moveToNext()){
					// Only the length and thread id are filled in; the path is not set on the
					// returned entities.
					DownloadTaskEntity entity = new DownloadTaskEntity();
					entity.downLength = cursor.getInt(cursor.getColumnIndex("downLength"));
					entity.threadId = cursor.getInt(cursor.getColumnIndex("threadId"));
					entitys.add(entity);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if(cursor != null && ! cursor.isClosed()){
				cursor.close();
			}
		}
		return entitys;
	}
	
	/**
	 * 更新数据库中的下载信息
	 * @param appContext
	 * @param entity
	 * @return
	 */
	public synchronized long updateTask(Context appContext, DownloadTaskEntity entity){
		Cursor cursor = null;
		SQLiteDatabase db = null;
		long rowCount = 0;
		try{
			db = openDatabase(appContext);
			// Parameters are bound as strings in order; for example downLength 2048, threadId 1
			// and path p give "2048", "1", p.
			cursor = db.rawQuery("UPDATE TABEL_FILE_DOWNLOADING_INFO SET downLength=? WHERE threadId=? AND downPath=? ", 
					new String[]{entity.downLength+"", entity.threadId+"", entity.path});
			// The result is the row count of the returned cursor, or 0 after an exception.
			rowCount = cursor.getCount();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if(cursor != null && ! cursor.isClosed()){
				cursor.close();
			}
		}
		return rowCount;
	}
	
	/**
	 * 删除数据表中的现在的下载信息
	 * @param appContext
	 * @param downPath 表示待下载文件的路径
	 * @return
	 */
	public synchronized long deleteTasks(Context appContext, String downPath){
		Cursor cursor = null;
		SQLiteDatabase db = null;
		long rowCount = 0;
		try{
			db = openDatabase(appContext);
			// Removes the rows of every thread for that path at once; a null path is bound as the
			// text "null".
			cursor = db.rawQuery("DELETE FROM TABEL_FILE_DOWNLOADING_INFO WHERE downPath=? ", new String[]{downPath+""});
			rowCount = cursor.getCount();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
			if(cursor != null && ! cursor.isClosed()){
				cursor.close();
			}
		}
		return rowCount;
	}
}

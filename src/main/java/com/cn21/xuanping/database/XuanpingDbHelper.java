/*
 * Defines the xp_widget.db schema at version 2: the push message table, the account list table,
 * the download progress table and the weather cache table. onCreate builds all of them on a fresh
 * install. onUpgrade brings a version 1 database up to date by adding the columns that version 2
 * introduced.
 */
package com.cn21.xuanping.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn21.xuanping.weather.cache.WeatherCache;

public class XuanpingDbHelper extends SQLiteOpenHelper {
    
    public XuanpingDbHelper(Context context) {
        // Raising the last argument makes the helper call onUpgrade on existing databases.
        super(context, "xp_widget.db", null, 2);
    }

    @Override
	public void onCreate(SQLiteDatabase db) {
    	// A SQLException from any statement is printed, and the tables after it are not created.
    	try{
	    	// TABLE: PushMessage
	    	String SQL_CREATE_TABLE_PUSH_MESSAGE = "CREATE TABLE TABLE_PUSH_MESSAGE"
	        + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
	        + "msgType NTEXT,"
	        + " dispatch INTEGER,"
	        + "msgId NTEXT,"
	        + " title NTEXT ,"
	        + " summary NTEXT,"
	        + " content NTEXT, "
	        + " url NTEXT ,"
	        + " appAction NTEXT,"
	        + " extra NTEXT,"
	        + "pubId NTEXT ,"
	        + " time NTEXT ,"
	        + " read INTEGER ,"
			+ " clearFlag INTEGER,"
			+ " thumbnailUrl NTEXT)";

	        db.execSQL(SQL_CREATE_TABLE_PUSH_MESSAGE);
	        //创建消息中心的公众号列表
	        String TABLE_CREATE_PUBLIC_LIST =
			    "CREATE TABLE TABLE_PUSH_PUBACCOUNT_INFO"
			    + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			    + "icon NTEXT,"
			    + " defaultSubscribe INTEGER,"
			    + "appIcon NTEXT,"
			    + " appId NTEXT,"
			    + " memo NTEXT, "
			    + " pubName NTEXT ,"
			    + " qrcodeUrl NTEXT,"
			    + " type INTEGER,"
			    + "appPackageName NTEXT ,"
			    + " appName NTEXT ,"
			    + "pubId  NTEXT,"
			    + " email  NTEXT,"
			    + "appAction  NTEXT,"
			    + "certifyFlag INTEGER,"
			    + " time NTEXT)";
	        db.execSQL(TABLE_CREATE_PUBLIC_LIST);
	        
	        
	        //创建下载出错表；
	        String TABEL_DOWNLOAD_ERROR_INFO = "CREATE TABLE TABEL_FILE_DOWNLOADING_INFO (id integer primary key autoincrement,downPath varchar(100),threadId INTEGER,downLength INTEGER)";
	        // Its columns match what DownloadTaskDao reads and writes: downPath, threadId and
	        // downLength.
	        db.execSQL(TABEL_DOWNLOAD_ERROR_INFO);
	        
	        // create weather cache table
	        db.execSQL(WeatherCache.createTableSql());
	        
    	}catch(SQLException e){
    		e.printStackTrace();
    	}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 从版本1升级到版本2
		if (oldVersion == 1) {
			// 新增"缩略图url"字段
			String addColumnNtext = "ALTER TABLE TABLE_PUSH_MESSAGE ADD thumbnailUrl NTEXT";
			// Both ALTER statements run only when oldVersion is 1; upgrades from any other version
			// change nothing, so a future version needs its own branch here.
			db.execSQL(addColumnNtext);
			
			// 新增公众号列表的"时间"字段
			addColumnNtext = "ALTER TABLE TABLE_PUSH_PUBACCOUNT_INFO ADD time NTEXT";
			db.execSQL(addColumnNtext);
		}
	}
	
	
}

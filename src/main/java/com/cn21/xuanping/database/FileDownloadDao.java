/*
 * Keeps download file records as one JSON array stored in Preferences under
 * key_file_download_info. Each method reads and deserializes the whole list, changes it, and
 * writes the whole list back. The synchronized methods on the singleton keep these
 * read-modify-write cycles from interleaving. Lookups match on the record path and act on the
 * first match only.
 */
package com.cn21.xuanping.database;

import com.cn21.xuanping.data.GsonUtil;
import com.cn21.xuanping.data.Preferences;
import com.cn21.xuanping.model.FileDownloadInfoEntity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FileDownloadDao {
	private static FileDownloadDao instance = null;

	private FileDownloadDao() {
		
	}
	
	public static synchronized FileDownloadDao getInstance() {
		if (instance == null) {
			instance = new FileDownloadDao();
		}
		return instance;
	}

	/**
	 * Returns null, not an empty list, when nothing has been stored yet.
	 */
	private ArrayList<FileDownloadInfoEntity> loadAll() {
		ArrayList<FileDownloadInfoEntity> infoList = null;
		String json = Preferences.getString("key_file_download_info", null);
		if (json != null) {
			infoList = GsonUtil.fromJson(json, new TypeToken<ArrayList<FileDownloadInfoEntity>>() {
			});
		}
		return infoList;
	}
	
	/**
	 * 通过路径获取下载信息
	 */
	public synchronized FileDownloadInfoEntity findByPath(String path) {
		if (path != null) {
			ArrayList<FileDownloadInfoEntity> infoList = loadAll();
			if (infoList != null) {
				for (int i = 0; i < infoList.size(); i++) {
					if (infoList.get(i).path.equals(path)) {
						return infoList.get(i);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 添加一条下载文件信息记录
	 */
	public synchronized boolean addRecord(FileDownloadInfoEntity infoEntity) {
		// Appends without checking for an existing record with the same path, so duplicates can be
		// stored, and the other methods then only see the first of them.
		if (infoEntity != null) {
			String json = Preferences.getString("key_file_download_info", null);
			String infoListJson;
			if (json != null) {
				ArrayList<FileDownloadInfoEntity> infoList = GsonUtil.fromJson(json, new TypeToken<ArrayList<FileDownloadInfoEntity>>() {
				});
				infoList.add(infoEntity);
				infoListJson = GsonUtil.toJson(infoList);
			}
			else {
				ArrayList<FileDownloadInfoEntity> infoList = new ArrayList<FileDownloadInfoEntity>();
				infoList.add(infoEntity);
				infoListJson = GsonUtil.toJson(infoList);
			}
			Preferences.putString("key_file_download_info", infoListJson);
			return true;
		}
		return false;
	}
	
	/**
	 * 更新一条下载信息记录
	 */
	public synchronized boolean updateRecord(FileDownloadInfoEntity infoEntity, String url) {
		// Copies fileSize, localPath, md5 and isFinish onto the first record whose path equals
		// url; returns true whenever a stored list exists, even if no record matched.
		if (infoEntity != null && url != null) {
			ArrayList<FileDownloadInfoEntity> infoList = loadAll();
			if (infoList != null) {
				for (int i = 0; i < infoList.size(); i++) {
					FileDownloadInfoEntity record = infoList.get(i);
					if (record.path.equals(url)) {
						record.fileSize = infoEntity.fileSize;
						record.localPath = infoEntity.localPath;
						record.md5 = infoEntity.md5;
						record.isFinish = infoEntity.isFinish;
						Preferences.putString("key_file_download_info", GsonUtil.toJson(infoList));
						break;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 移除一条下载信息
	 * @param path
	 */
	public synchronized boolean removeRecord(String path) {
		if (path != null) {
			ArrayList<FileDownloadInfoEntity> infoList = loadAll();
			if (infoList != null) {
				if (infoList != null) {
					for (int i = 0; i < infoList.size(); i++) {
						if (infoList.get(i).path.equals(path)) {
							// Only the first matching record is removed before saving; for
							// example, stored paths [x, y, y] with path y leave [x, y].
							infoList.remove(i);
							Preferences.putString("key_file_download_info", GsonUtil.toJson(infoList));
							break;
						}
					}
					return true;
				}
			}
		}
		return false;
	}
}

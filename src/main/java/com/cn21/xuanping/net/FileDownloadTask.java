/*
 * Downloads one URL into a preallocated file split into blocks, each fetched by a DownloadTask,
 * while saving per-block progress in the database so a later run can resume. startDownload calls
 * prepareFile to probe size and name and read saved progress, replaces the block rows, launches
 * the blocks, then polls every 900 ms to sum and persist progress until all blocks finish. Results
 * reach the listener only through DownloadHandler messages: 0 size, 1 progress, 2 incomplete, 3
 * complete, 4 error. checkExisting inspects the stored record and reports through the same
 * messages.
 */
package com.cn21.xuanping.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.cn21.xuanping.data.FileUtils;
import com.cn21.xuanping.database.DownloadTaskDao;
import com.cn21.xuanping.database.FileDownloadDao;
import com.cn21.xuanping.model.DownloadTaskEntity;
import com.cn21.xuanping.model.FileDownloadInfoEntity;
import com.cn21.xuanping.task.DownloadTask;
import com.cn21.xuanping.task.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloadTask {
	public static final String TAG = FileDownloadTask.class.getSimpleName();

	public static String KEY_DOWNLOADED_SIZE = "downloadedSize";
	public static String KEY_FILE_PATH = "filePath";
	public static String KEY_FILE_SIZE = "fileSize";
	public static String KEY_ERROR_INFO = "errorInfo";
	
	private DownloadHandler handler;
	private String url;
	public int fileSize;
	private FileDownloadInfoEntity info;
	private int blockSize;	
	
	
	private Context context;
	private DownloadTask[] threads;
	private File saveDir;
	File file;
	
	DownloadListener listener;
	
	/**
	 * setKeepTask sets keepTask and paused to the same value; both start true so a task not yet
	 * started reads as paused.
	 */
	boolean keepTask = true;
	boolean finished = false;
	boolean paused = true;
	
	String localPath;

	/**
	 * Block index to bytes saved for it; replaced wholesale by getDownloadedBytes with the rows
	 * read from the database.
	 */
	private Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>(); // 对已下载总量的保存
	private int threadCount = 1;
	
	public FileDownloadTask(String url, File saveDir, Context context) {
		this.context = context;
		this.threads = new DownloadTask[this.threadCount];
		this.url = url;
		this.saveDir = saveDir;
		this.info = new FileDownloadInfoEntity();
		this.handler = new DownloadHandler(this);
	}

	/**
	 * Takes the text after the URL's last slash; only when that is blank is the
	 * Content-Disposition header scanned. With no such header, matcher(null) throws and a random
	 * UUID name ending in .tmp is used. A URL ending in /a.apk yields a.apk.
	 */
	private String resolveFileName(HttpURLConnection httpconn) {
		String filename = url.substring(url.lastIndexOf("/")
				+ 1, url.length());

		if (filename == null || "".equals(filename.trim())) {// 如果获取不到文件名称

			String disposition = null;// 中文文件名
			Map<String, List<String>> headers = httpconn.getHeaderFields();
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				if ("content-disposition".equalsIgnoreCase(entry.getKey())) {
					// The header's first value, e.g. "attachment; filename=\"x\"".
					disposition = entry.getValue().get(0);
				}
			}

			try {
				Pattern p = Pattern.compile(".*filename=\"?([^\";]*)\"?");
				Matcher m = p.matcher(disposition);
				if (m.find()) {
					filename = m.group(1);
				}
			} catch (Exception e) {
				filename = UUID.randomUUID() + ".tmp";
				return filename;
			}
		}

		return filename;
	}

	private Map<Integer, Integer> loadThreadProgress(String url) {
		Map<Integer, Integer> threadProgress = new HashMap<Integer, Integer>();
		List<DownloadTaskEntity> tasks = DownloadTaskDao.getInstance()
				.queryTasks(context, url);

		for (DownloadTaskEntity task : tasks) {
			threadProgress.put(task.threadId, task.downLength);
		}
		return threadProgress;
	}

	/**
	 * Inserts a zero-length progress row per block; startDownload calls it after deleteRecord, and
	 * updateTaskRecords later updates these rows.
	 */
	private void initTaskRecords(DownloadTask[] threads) {
		for (DownloadTask downloadThread : threads) {
			DownloadTaskEntity task = new DownloadTaskEntity();
			task.downLength = 0;
			task.threadId = downloadThread.getBlockIndex();
			task.path = url;
			DownloadTaskDao.getInstance().insertTask(context, task);
		}
	}

	private boolean isFinish(FileDownloadInfoEntity fileRecord) {
		return fileRecord.isFinish;
	}
	
	private void sendError(String error) {
		Message msg = this.handler.obtainMessage();
		msg.what = 4;
		Bundle data = msg.getData();
		data.putString(KEY_ERROR_INFO, error);

		this.handler.sendMessage(msg);
	}

	/**
	 * Runs on every poll tick: refreshes info from the current file and size, then writes the file
	 * record and each block's downloaded count; null slots are skipped.
	 */
	private void updateTaskRecords(DownloadTask[] threads) {		
		for (DownloadTask downloadThread : threads) {
			if (downloadThread != null) {
				DownloadTaskEntity task = new DownloadTaskEntity();
				task.downLength = downloadThread.getDownloaded();
				task.path = url;				
				task.threadId = downloadThread.getBlockIndex();
				
				saveInfo();
				
				FileDownloadDao.getInstance().updateRecord(info, this.url);
				DownloadTaskDao.getInstance().updateTask(context, task);
			}
		}
	}

	private int sumDownloaded(DownloadTask[] threads) {
		int sum = 0;
		for (DownloadTask downloadThread : threads) {

			if (downloadThread != null) {
				sum += downloadThread.getDownloaded();
			}
		}
		return sum;
	}

	// 检查下载任务是否完成
	private boolean allThreadsFinished(DownloadTask[] threads) {
		boolean finished = false;
		try {
			for (DownloadTask downloadThread : threads) {
				if (!downloadThread.isFinished()) {// 如果下载任务没有完成
					return false;
				}
			}
			finished = true;
		} catch (Exception e) {
		}
		return finished;
	}

	/* 准备创建文件 */
	private boolean prepareFile() {
		boolean prepared = false;
		try {
			URL url = new URL(this.url);
			Log.i(TAG, "path:" + this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(2 * 1000);
			conn.setRequestMethod("GET");

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				this.fileSize = conn.getContentLength();// 获得文件大小
				if (this.fileSize <= 0) {
					this.sendError("file error");
					return prepared;
				}

				String filename = resolveFileName(conn);
				
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				this.file = new File(saveDir, filename);
				if (!isInsideDir(saveDir, this.file)) {
					this.sendError("file error");
					return prepared;
				}
				Log.i(TAG, filename);
				
				RandomAccessFile raf = new RandomAccessFile(file, "rwd");
				raf.setLength(fileSize);
				raf.close();

				conn.disconnect();
				prepared = true;
			}
			else {
				this.sendError(String.valueOf(conn.getResponseCode()));
				return prepared;
			}

		} catch (Exception e) {
			this.sendError(e.toString());
			e.printStackTrace();
			prepared = false;
		}
		// Ceiling division so the blocks cover the whole file: 10 bytes over 3 threads gives 4 per
		// block, 12 in total. Reached after success and after a caught exception, but not after
		// the early returns.
		this.blockSize = (fileSize % this.threadCount) == 0 ? fileSize
				/ this.threadCount : fileSize / this.threadCount + 1;
		
		// Loads saved per-block progress into threadProgress before startDownload's deleteRecord
		// clears those rows, so the offsets handed to each DownloadTask come from the previous
		// run.
		int downloadedBytes = getDownloadedBytes();
		if (this.listener != null) {
			Message msg = this.handler.obtainMessage();
			msg.what = 0;
			Bundle data = msg.getData();

			data.putInt(KEY_FILE_SIZE, this.fileSize);
			data.putInt(KEY_DOWNLOADED_SIZE, downloadedBytes);
			this.handler.sendMessage(msg);
		}
		
		return prepared;
	}

	private void deleteRecord() {
		DownloadTaskDao.getInstance().deleteTasks(context, this.url);
	}

	/**
	 * Compares canonical paths so .. segments are resolved; the trailing separator keeps /x/dl
	 * from matching /x/dl2/f, while /x/dl/f matches.
	 */
	private boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
	
	private void saveInfo() {
		String path = file.getPath();
		
		this.info.path = url;
		this.info.localPath = path;
		this.info.fileSize = fileSize;
	}

	/**
	 * Sums all saved block counts for the URL; with no rows it returns 0.
	 */
	private int getDownloadedBytes() {
		int downloadedSize = 0;
		threadProgress = loadThreadProgress(url); // 记录情况恢复

		if (threadProgress != null) {
			for (Map.Entry<Integer, Integer> entry : threadProgress.entrySet()) {
				int threadId = entry.getKey();
				int blockBytes = threadProgress.get(threadId);

				downloadedSize += blockBytes;
			}
		}
		
		return downloadedSize;
	}

	public DownloadHandler getHandler() {
		return this.handler;
	}
	/**
	 * Reallocates the threads array, dropping earlier DownloadTask references; must happen before
	 * startDownload, which splits blocks by threadCount.
	 */
	public void setThreadCount(int count) {
		this.threadCount = count;
		this.threads = new DownloadTask[this.threadCount];
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setKeepTask(boolean keepTask) {
		this.keepTask = keepTask;
		this.paused = keepTask;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public String getLocalPath() {
		return this.localPath;
	}

	/**
	 * Decides from the stored record: finished with the file present sends 3; finished but missing
	 * sends 4 with THEME_NOT_FOUND; unfinished with the file present sends 0 with saved progress
	 * and recorded size; unfinished and missing deletes the block rows and the record. With no
	 * record it adds one whose localPath is saveDir. It returns false in every case.
	 */
	public boolean checkExisting() {
		FileDownloadInfoEntity fileRecord = FileDownloadDao.getInstance().findByPath(
				this.url);
		if (fileRecord != null) {
			if (this.isFinish(fileRecord)) {
				Message msg = this.handler.obtainMessage();
				
				Bundle data = msg.getData();
				data.putString(KEY_FILE_PATH, fileRecord.localPath);
				
				if (FileUtils.fileExists(fileRecord.localPath)) {
					msg.what = 3;
				}
				else {
					msg.what = 4;
					data.putString(KEY_ERROR_INFO, "THEME_NOT_FOUND");
				}
				this.handler.sendMessage(msg);
			} else {
				if (FileUtils.fileExists(fileRecord.localPath)) {
					int downloadedBytes = this.getDownloadedBytes();
					Message msg = this.handler.obtainMessage();
					msg.what = 0;

					Bundle data = msg.getData();
					data.putInt(KEY_DOWNLOADED_SIZE, downloadedBytes);
					data.putInt(KEY_FILE_SIZE, fileRecord.fileSize);

					this.handler.sendMessage(msg);
				} else {
					DownloadTaskDao.getInstance().deleteTasks(context,
							fileRecord.path);
					FileDownloadDao.getInstance().removeRecord(this.url);
				}
			}
		} else {
			FileDownloadInfoEntity record = new FileDownloadInfoEntity();
			record.path = this.url;						
			record.localPath = this.saveDir.getPath();
			FileDownloadDao.getInstance().addRecord(record);
		}

		return false;
	}

	public void startDownload() {
		int downloadSize = 0;
		if (prepareFile()) {
			deleteRecord();
			Log.i(TAG, "length:" + this.threads.length);
			for (int i = 0; i < this.threads.length; i++) {
				// threadProgress.get(i) is the saved count for block i, or null when none was
				// saved.
				this.threads[i] = new DownloadTask(i, file, this.blockSize,
						this.url, threadProgress.get(i), this);
				TaskExecutor.executeConcurrent(this.threads[i]);
			}

			initTaskRecords(threads);

			boolean done = false;
			while (!done) {
				try {
					Thread.sleep(900);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Checked before the sum, so the tick that ends the loop counts every finished
				// block's bytes.
				done = allThreadsFinished(this.threads);
				downloadSize = sumDownloaded(this.threads);

				Message msg = this.handler.obtainMessage();
				msg.what = 1;
				Bundle data = msg.getData();

				data.putInt(KEY_DOWNLOADED_SIZE, downloadSize);
				data.putString(KEY_FILE_PATH, file.getPath());

				// Persists isFinish once the sum reaches fileSize, so a later checkExisting sees
				// the download as finished.
				if (downloadSize >= fileSize) {
					this.info.isFinish = true;
					FileDownloadDao.getInstance().updateRecord(this.info, this.url);
				}

				this.handler.sendMessage(msg);
				
				updateTaskRecords(this.threads);
			}
			
			// A total still short of fileSize after every block has ended sends message 2 with the
			// file path.
			if (downloadSize < fileSize) {
				Message msg = this.handler.obtainMessage();
				msg.what = 2;
				Bundle data = msg.getData();

				data.putString(KEY_FILE_PATH, file.getPath());

				this.handler.sendMessage(msg);
			}

			// Block rows are kept only when the task was paused via setKeepTask(true); otherwise
			// they are dropped once the loop ends.
			if (!keepTask) {
				deleteRecord();
			}

		} else {
			return;
		}
	}
}

package com.cn21.xuanping.task;

import android.os.AsyncTask;
import android.os.Message;

import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.net.FileDownloadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one block of a file into a shared local file, starting at the block's offset plus any
 * bytes saved earlier and stopping at the block's end.
 */
public class DownloadTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = DownloadTask.class.getSimpleName();
    private int blockIndex; // 分块序号
    private int end; 
    private volatile boolean finished;
    public int start;   //之前下载的一个已完成的点
    private String url;
    private RandomAccessFile file;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private int downloaded = 0;
    private FileDownloadTask fileTask;

    public DownloadTask(int index, File file, int blockSize, String url, Integer downloadedsize,
            FileDownloadTask fileTask){

        this.blockIndex = index;
        this.url = url;
        if (downloadedsize != null)
            this.downloaded = downloadedsize;

        try {
            // "rwd" writes content to storage synchronously on every write. If opening fails, file
            // stays null and the download's write throws, which is reported through reportError.
            this.file = new RandomAccessFile(file, "rwd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        this.fileTask = fileTask;
        // Example: blockSize 1000, index 2, downloaded 150 gives start 2150 and end 3000. The
        // request uses only start and is open-ended; writing stops at end.
        start = blockIndex * blockSize + this.downloaded;
        end = (blockIndex + 1) * blockSize;
    }

    /**
     * 错误消息的报告
     */
    private void reportError(Exception e) {
        //使线程停止
        this.finished = true;
        //报告错误
        Message msg = fileTask.getHandler().obtainMessage();
        // Message code 4 carries the exception text under KEY_ERROR_INFO to FileDownloadTask's
        // handler.
        msg.what = 4;
        msg.getData().putString(FileDownloadTask.KEY_ERROR_INFO, e.toString());
        fileTask.getHandler().sendMessage(msg);
    }

    private void writeToFile(byte[] buffer, int bufferSize) throws IOException {
        file.seek(start);
        LogUtil.i(TAG, "start to save file.");
        // Stops on pause, at the block's end or at the end of stream, and the file is closed
        // either way. downloaded keeps growing, so its value can be passed back as downloadedsize
        // to resume.
        while (!fileTask.isPaused() && file.getFilePointer() < end && (bufferSize = inputStream.read(buffer)) != -1) {
            bufferSize = (int) Math.min(bufferSize, end - file.getFilePointer());
            file.write(buffer, 0, bufferSize);
            downloaded += bufferSize;
        }
        file.close();
    }

    private synchronized void download() {
        try {
            URL downUrl = new URL(url);
            connection = (HttpURLConnection) downUrl.openConnection();
            connection.setConnectTimeout(2000);
            connection.setRequestMethod("GET");
            // 设置获取资源的范围
            connection.setRequestProperty("RANGE", "bytes=" + start + "-");
            inputStream = connection.getInputStream();
		
            byte[] buffer = new byte[1024];
            writeToFile(buffer, 0);

            inputStream.close();
            connection.disconnect();
            fileTask.isPaused();
            
            // Set only when the stream was read without an exception. A pause also ends here as
            // finished.
            this.finished = true;
        } catch (Exception e) {
            e.printStackTrace();
           reportError(e);
        }
    }

    /**
     * 线程是否停止
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 返回分块序号
     */
    public int getBlockIndex() {
        return blockIndex;
    }

    /**
     * 下载的大小
     */
    public int getDownloaded() {
        return downloaded;
    }

    @Override
    protected Object doInBackground(Object... params) {
        download();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}

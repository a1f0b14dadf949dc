/*
 * Fetches one image over HTTP and writes it to the app's image directory under a given name. It
 * blocks the calling thread and reports any failure as null rather than throwing.
 */
package com.cn21.xuanping.net;

import com.cn21.xuanping.data.FileUtils;
import com.cn21.xuanping.data.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

	/**
	 * Downloads the image at url to FileUtils.getImageFile(name), on the calling thread. Returns the
	 * file, or null when the download failed.
	 */
	public static File download(String url, String name) {
		// The target path is resolved before connecting, which also creates the images directory.
		File file = FileUtils.getImageFile(name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, including redirects that HttpURLConnection does not
			// follow, returns null without opening the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				// Both streams are closed even when a write fails.
				out.close();
				in.close();
			}
			return file;
		} catch (Exception e) {
			LogUtil.e("ImageDownloader", "download failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return and the catch.
				conn.disconnect();
			}
		}
	}
}

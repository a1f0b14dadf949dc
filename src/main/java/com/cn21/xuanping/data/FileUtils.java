/*
 * Resolves the app's file directories on external storage, falling back to internal storage, and
 * builds paths inside them. Each call re-resolves the base and creates the subdirectory if needed.
 * It needs AppApplication.instance to be set before any call.
 */
package com.cn21.xuanping.data;

import com.cn21.xuanping.AppApplication;

import java.io.File;

public class FileUtils {

	private static File dir(String name) {
		// getExternalFilesDir returns null when external storage is unavailable, so the app's
		// internal files dir is used instead.
		File base = AppApplication.instance.getExternalFilesDir(null);
		if (base == null) {
			base = AppApplication.instance.getFilesDir();
		}
		File dir = new File(base, name);
		// The result is ignored, because mkdirs also returns false when the directory already
		// exists.
		dir.mkdirs();
		return dir;
	}

	/** Where downloaded APKs are kept. */
	public static File getApkDir() {
		return dir("apk");
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/** Where downloaded images (account icons) are kept, by name. */
	public static File getImageFile(String name) {
		// Only builds the path; no file is created.
		return new File(dir("images"), name);
	}

	public static boolean hasImageFile(String name) {
		return getImageFile(name).exists();
	}
}

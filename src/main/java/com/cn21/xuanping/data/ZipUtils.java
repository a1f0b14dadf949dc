/*
 * Extracts every entry of a zip archive under a destination directory, creating folders and
 * overwriting existing files. Each entry name is taken as ISO-8859-1 bytes and decoded as GB2312
 * before the target path is built. isInside then checks that the canonical target stays under the
 * destination; if it does not, the whole extraction stops with an IOException. Files extracted
 * before the failing entry stay on disk.
 */
package com.cn21.xuanping.data;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

  @SuppressWarnings("unchecked")
  public static void unzip(File zipFile, String destDir) throws IOException {
      File file = new File(destDir);
      if (!file.exists()) {
          file.mkdirs();
      }
      File destRoot = new File(destDir + File.separator);
      ZipFile zip = new ZipFile(zipFile);
      Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zip.entries();
      while (entries.hasMoreElements()) {
          ZipEntry zipEntry = entries.nextElement();
          InputStream is = zip.getInputStream(zipEntry);
          
          if (TextUtils.isEmpty(zipEntry.getName())) {
            continue;
          }
          
          String targetFileName = destDir
                  + File.separator
                  + new String(zipEntry.getName().getBytes("8859_1"), "GB2312");
          File targetFile = new File(targetFileName);
          if (!isInside(destRoot, targetFile)) {
              is.close();
              zip.close();
              throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
          }
          if (zipEntry.isDirectory()) {
              targetFile.mkdirs();
              is.close();
              continue;
          }
          if (!targetFile.exists()) {
              File parentFile = targetFile.getParentFile();
              if (!parentFile.exists()) {
                  parentFile.mkdirs();
              }
              targetFile.createNewFile();
          } else {
              // The existing file is deleted, and the FileOutputStream below creates it again, so
              // none of its old contents survive.
              targetFile.delete();
          }
          OutputStream os = new FileOutputStream(targetFile);
          int len = 0;
          byte[] buffer = new byte[1024];
          while ((len = is.read(buffer)) > 0) {
              os.write(buffer, 0, len);
          }
          is.close();
          os.close();
      }
      zip.close();
  }

  /**
   * Appending the separator stops prefix matches on sibling names: with base /data/out,
   * /data/outside/a fails because it does not start with /data/out/. A target that resolves to the
   * base itself also fails.
   */
  private static boolean isInside(File base, File target) throws IOException {
      String basePath = base.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
          basePath += File.separator;
      }
      return target.getCanonicalPath().startsWith(basePath);
  }
}

/*
 * Plain holder for a downloadable file: its remote and local paths, size, md5 and completion flag.
 */
package com.cn21.xuanping.model;

public class FileDownloadInfoEntity {
  public String path;
  public int fileSize;
  public String md5;
  public String localPath;
  public boolean isFinish;
}

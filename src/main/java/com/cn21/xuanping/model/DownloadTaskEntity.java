/*
 * Plain holder for one download thread: path, thread index and downloaded length.
 */
package com.cn21.xuanping.model;

public class DownloadTaskEntity {

  public String path;
  public int threadId;// 该下载任务表示第几线程
  public int downLength;
}

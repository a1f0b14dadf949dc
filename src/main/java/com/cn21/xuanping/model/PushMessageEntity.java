package com.cn21.xuanping.model;

public class PushMessageEntity {
  public int id;
  public String title;
  public String msgType;
  public String summary;
  public String content;
  public String url;
  public String appAction;
  public String extra;
  public long time;// ms
  public int dispatch;// 1:app,2:通知栏
  public long pubId;
  public long msgId;
  public int clearFlag;
  /**
   * Defaults to unread, so a new message counts as unread until it is set to 0.
   */
  public int read = 1; // 1 : unread , 0 : read
  public String thumbnailUrl;
}

/*
 * Serializable holder for one public account's details; time is kept as a String, while several
 * other holders keep millisecond longs.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;

public class PushPubInfoEntity implements Serializable {
  private static final long serialVersionUID = 8661434232275893422L;
  public int id;
  public String icon;
  public long pubId;
  public String pubName;
  public int certifyFlag;
  public String memo;
  public String qrcodeUrl;
  public int type;
  public String time;
  public int defaultSubscribe;
  public String appIcon;
  public String appPackageName;
  public long appId;
  public String appName;
  public String appAction;
  public String email;
}

/*
 * Serializable holder; changing serialVersionUID makes data serialized before the change
 * unreadable.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;

public class MsgPubSubscribeEntity implements Serializable {
  private static final long serialVersionUID = 1L;
  public long pubId;
  public int status;// : 0 表示未订阅，1 表示已经订阅
  public String icon;
  public String pubName;
  public String memo;
  public int msgTotal; // 表示此消息一共有多少条消息
  public int msgUnread; // 表示未读的消息条数
}

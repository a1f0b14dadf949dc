/*
 * Serializable response holding an error code, an error message and a list of subscriptions; the
 * element type is Serializable too.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;
import java.util.List;

public class MsgSubscribeListRes implements Serializable {
  private static final long serialVersionUID = 4599685276281838485L;
  public int errorCode;
  public String errorMsg;
  
  public List<MsgPubSubscribeEntity> publist;
}

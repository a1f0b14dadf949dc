/*
 * Serializable response that carries an ArrayList of ReportReason with an error code and an error
 * message.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReasonInfoRes implements Serializable{
  private static final long serialVersionUID = 8661434232275893422L;

  public int errorCode;
  public String errorMsg;

  public ArrayList<ReportReason> reasonList;
}

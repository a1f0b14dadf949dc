/*
 * Plain holder whose data map takes values of any type, so readers must cast them.
 */
package com.cn21.xuanping.model;

import java.util.Map;

public class PushMessageMailCommandEntity {
  public String action;
  public String account;
  public String title;
  public Map<String, Object> data;
}

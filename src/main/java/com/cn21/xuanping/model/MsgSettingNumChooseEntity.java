/*
 * Plain holder that pairs a number with a checked flag, which starts unchecked.
 */
package com.cn21.xuanping.model;

public class MsgSettingNumChooseEntity {

  public int chooseNum;
  
  public boolean isChecked = false;
}

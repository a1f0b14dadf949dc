/*
 * Plain holder with two fields and no behavior; the field notes give their meaning.
 */
package com.cn21.xuanping.model;

public class MsgGroupEntity {

  /**
   * 公众号
   */
  public long pubId;
  
  /**
   * 本地分组后，该组的消息条数
   */
  public int size;
}

/*
 * Plain holder for a result code, message, coin count and level.
 */
package com.cn21.xuanping.model;

public class UserCoinEntity {

    public int result;
    public String msg;
    public int coin;
    public int level;
}

/*
 * Holds a result code, a total available balance and an array of balanceItemDetail entries, each
 * splitting an amount into used, reserved and available parts.
 */
package com.cn21.xuanping.model;

public class CTUserCurrentBalanceEntity {
    
    public static class balanceItemDetail
    {
        public int unitTypeId;
        public int balanceAmount;
        public int balanceUsed;
        public int balanceReserved;
        public int balanceAvailable;
        public String balanceItemTypeDetail;
    }
    
    public int result;
    public int totalBalanceAvailable;
    public balanceItemDetail[] items;
}

/*
 * Holds a result code and BillInformation items; each item has a sumCharge and an array of
 * ItemInformation whose charge starts at 0.
 */
package com.cn21.xuanping.model;

public class CTUserBillEntity {
    
    public static class ItemInformation
    {
        public int classId;
        public String chargetypeName;
        public int charge = 0;
    }
    public static class BillInformation
    {
        public int sumCharge;
        public ItemInformation[] items;
    }
    
    public int result;
    public BillInformation[] items;
}

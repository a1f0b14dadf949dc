/*
 * Plain holder whose items are ProductOFFInfo objects, each holding an array of
 * RespondRatableQuery entries with a name, amounts and a unit type id.
 */
package com.cn21.xuanping.model;

public class CTPackageEntity {
	public long total;
	public long used;
	public int  result;
	public String paraFieldResult;
	public int serviceResultCode;
	public int totalBalanceAvailable;
	public ProductOFFInfo[] items;
	
	public static class ProductOFFInfo
	{
		public  RespondRatableQuery[] items;
	}
	public static class RespondRatableQuery
	{
		public String ratableResourcename;
		public int ratableAmount;
		public int unitTypeId;
		public int balanceAmount;
	}
}

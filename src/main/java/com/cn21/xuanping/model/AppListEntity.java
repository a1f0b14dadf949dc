/*
 * Holds a status, a total and the AppEntity rows, a list that starts empty rather than null.
 * AppEntity is an inner, non-static class, so each instance needs an outer AppListEntity.
 */
package com.cn21.xuanping.model;

import java.util.ArrayList;
import java.util.List;

public class AppListEntity 
{
	public int status;
	public int total;
	
	public List<AppEntity> rows =new ArrayList<AppEntity>();
	
	public class AppEntity
	{
		public String packageName;	
	    public String name ;
	    public String icon ;
	    public String wapDownloadUrl ;		
	}
}

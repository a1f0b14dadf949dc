/*
 * Serializable page of themes with status, total and current page; rows starts as an empty list,
 * so a freshly constructed instance iterates without a null check.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemeListEntity implements Serializable {

	private static final long serialVersionUID = 256025L;

	public int status;
	public int total;
	public int currentPage;
	public List<ThemeEntity> rows = new ArrayList<ThemeEntity>();

	public static class ThemeEntity implements Serializable {

		public String skinId;
		public String skinName;
		public String iconUrl;
		public String downloadUrl;
		public String localUrl;
	}
}

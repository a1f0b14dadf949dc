/*
 * Serializable pairing of a ThemeListEntity with the lastModifiedTime string stored alongside it.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;

public class ThemeListCacheEntity implements Serializable {

	private static final long serialVersionUID = 256025L;

	public String lastModifiedTime;
	public ThemeListEntity themeListEntity;
}

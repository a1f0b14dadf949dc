/*
 * Public settings that DialView reads when it lays out and draws.
 */
package com.cn21.xuanping.view;

/**
 * 拨号盘的样式容器类
 */
public class DialStyle {
	
	public int primaryColor;
	
	public int secondaryColor;
	
	public float tickStep;
	
	public float glowSize;
	
	public float startAngle;
}

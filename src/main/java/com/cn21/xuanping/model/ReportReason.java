/*
 * Serializable record of one report reason: id, name, creation-time string and numeric status.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;

public class ReportReason implements Serializable {

	private static final long serialVersionUID = 8661434232275893422L;

	public long reasonId;
	public String reasonName;
	public String createTime;
	public long status;
}

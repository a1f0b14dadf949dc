/*
 * Serializable result with a numeric error code and an error message.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;

public class ReportReasult implements Serializable {

	private static final long serialVersionUID = 8661434232275893422L;

	public int errorCode;
	public String errorMsg;
}

/*
 * Serializable response carrying an error code, error message and an openId string.
 */
package com.cn21.xuanping.model;

import java.io.Serializable;

public class SubcribePubInfoRes implements Serializable {

	private static final long serialVersionUID = 8661434232275893422L;

	public int errorCode;
	public String errorMsg;
	public String openId;
}

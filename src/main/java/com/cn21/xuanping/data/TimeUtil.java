/*
 * Reports whether more than timeout milliseconds have passed since startTime; with start 1000 and
 * timeout 500 it is false at 1500 and true from 1501 on.
 */
package com.cn21.xuanping.data;

public class TimeUtil {

	public static boolean isTimeout(long startTime, long timeout) {
		return System.currentTimeMillis() - startTime > timeout;
	}

}

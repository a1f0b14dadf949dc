/*
 * Converts cents to yuan and byte counts to KB or MB, each rounded half-up to one decimal place.
 */
package com.cn21.xuanping.data;

import java.math.BigDecimal;

public class UnitConverter {
	public static BigDecimal centsToYuan(int cents) {
		// For example, 1234 cents gives 12.34, which rounds to 12.3.
		return new BigDecimal(((double) cents) / 100).setScale(1,
				BigDecimal.ROUND_HALF_UP);
	}

	public static double bytesToKb(long bytes) {
		// The cast to long drops the fraction before rounding, so 1536 bytes gives 1.0, not 1.5.
		return new BigDecimal((long) (((float) bytes) / 1024))
				.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double bytesToMb(long bytes) {
		return new BigDecimal((long) (((float) bytes) / 1024 / 1024))
				.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

}

/*
 * Returns the current wall-clock time in milliseconds since the epoch, via
 * System.currentTimeMillis.
 */
package com.pelvinex.tcar.util;

public class DateUtils {

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}
}

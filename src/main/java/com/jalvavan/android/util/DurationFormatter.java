/*
 * Formats a millisecond count as hh:mm:ss:cc with two digits per part, and hours wrap at 24.
 * Example: 3723450 ms gives 01:02:03:45.
 */
package com.jalvavan.android.util;

public class DurationFormatter {
	public static String format(long ms) {
		String centiSecond = Math.floor(ms % 1000 / 10) > 0 ? twoDigits(Math.floor(ms % 1000 / 10)) : "00";
		String second = Math.floor((ms / 1000)) > 0 ? twoDigits(Math.floor(ms / 1000) % 60) : "00";
		String minute = Math.floor((ms / 60000)) > 0 ? twoDigits(Math.floor(ms / 60000) % 60) : "00";
		String hour = Math.floor((ms / 3600000)) > 0 ? twoDigits(Math.floor(ms / 3600000) % 24) : "00";

		return joinTime(hour, minute, second, centiSecond);
	}

	private static String twoDigits(double d) {
		String val = "00";
		// Zero or less gives "00", and a single digit gets a leading zero.
		if ((int) d > 0) {
			val = (int) d + "";
			if ((int) d <= 9) {
				val = "0" + (int) d;
			}
		}

		return val;
	}
	
	private static String joinTime(String hour, String minute, String second, String centiSecond) {
		return hour + ":" + minute + ":" + second + ":" + centiSecond;
	}
}

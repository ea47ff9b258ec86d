package com.jalvavan.android.util;

/**
 * Reads a whole number typed or stored as text; null, blank or non-numeric text gives 0.
 */
public class AmountParser {

	public static int parse(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

/*
 * Converts dp to pixels using the screen density and rounds to the nearest pixel, so 90dp at
 * density 1.5 gives 135.
 */
package com.jalvavan.android.util;

import android.content.Context;

public class DensityUtil {

	// dp 转 px,四舍五入
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}

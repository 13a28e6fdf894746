package cn.dalsalia.com.toefl.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DisplayUtil {

	/**
	 * Converts dp to px for the screen density, rounded to the nearest pixel.
	 */
	public static int dip2px(float dipValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}

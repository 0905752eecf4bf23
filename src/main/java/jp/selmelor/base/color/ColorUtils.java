/*
 * Judges whether a colour reads as light.
 */
package jp.selmelor.base.color;

import android.graphics.Color;

public final class ColorUtils {

	/**
	 * A colour drawn with the given alpha over a dark screen counts as light when its perceived
	 * brightness passes the middle.
	 */
	public static boolean isLightColor(int alpha, int color) {
		// White at alpha 255 gives 1.0, which is light; at alpha 100 it gives about 0.39, which is
		// not. The colour's own alpha byte is ignored.
		double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return luminance * alpha / 255 > 0.5;
	}
}

/*
 * String constants for the slide_indication preference; compare stored values against them with
 * equals, since preference values are separate String objects.
 */
package jp.selmelor.slide.config;

/**
 * Values of the slide_indication preference: which drawers the overlay offers.
 */
public final class DrawerModes {
	public static final String BOTH = "both";
	public static final String BOTTOM = "bottom";
	public static final String TOP = "top";
}

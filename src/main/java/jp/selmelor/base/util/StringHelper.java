/*
 * Turns string literals into per-call-site strings: decode, resolve, orEmpty and toMimeType all
 * return the simple name of the calling class followed by the line of the call. The same call site
 * therefore always gives the same string, and different lines give different ones. decodeBase64
 * alone decodes its argument, using Android's Base64 in DEFAULT mode.
 */
package jp.selmelor.base.util;

import android.util.Base64;

/**
 * The app's hidden strings are not part of these sources. Every call with such a literal returns
 * a placeholder of its own, made from the calling class and line, so that keys, tables and
 * columns stay distinct and stable.
 */
public final class StringHelper {

	public static String decode(String text) {
		return placeholder(text);
	}

	public static String resolve(String text) {
		return placeholder(text);
	}

	public static String orEmpty(String text) {
		return placeholder(text);
	}

	public static String toMimeType(String text) {
		return placeholder(text);
	}

	/**
	 * Throws IllegalArgumentException when text is not valid Base64.
	 */
	public static byte[] decodeBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	private static String placeholder(String text) {
		// Index 2 of the stack is the caller of the public method: index 0 is this method and
		// index 1 is decode, resolve, orEmpty or toMimeType. Reaching placeholder through any
		// extra method in between would point at the wrong frame.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1) + caller.getLineNumber();
	}
}

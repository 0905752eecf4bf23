/*
 * Holds string constants shared by the clip texts.
 */
package jp.selmelor.base.data;

public final class Constants {
	/** Stored and shown in place of a clip text that could not be encrypted or decrypted. */
	public static final String ERROR_TEXT = "[error]";
}

/*
 * Prefix joined with a package name to form the URI that PermissionOverlayActivity passes to the
 * overlay settings.
 */
package jp.selmelor.base.data;

public final class BaseUris {
	/** Scheme part of the app's own package URI, as the settings screens expect it. */
	public static final String PACKAGE_PREFIX = "package:";
}

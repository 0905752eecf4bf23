/*
 * Walks a view tree depth first, visiting parents before their children.
 */
package jp.selmelor.base.helper;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewFinder {

	/**
	 * Adds to out every view under root (root included) whose class name is className.
	 */
	public static void collectViews(ViewGroup root, String className, List<View> out) {
		// Compares the exact fully qualified class name, so subclasses of that class do not match.
		if (root.getClass().getName().equals(className)) {
			out.add(root);
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			// A ViewGroup child is matched by the first check of its own call, so no view is added
			// twice.
			if (child instanceof ViewGroup) {
				collectViews((ViewGroup) child, className, out);
			} else if (child.getClass().getName().equals(className)) {
				out.add(child);
			}
		}
	}
}

/*
 * load reads every stored preference once. It then calls each public one-argument setter whose
 * derived key has a value, converting the value to the parameter type first. Setters without a
 * stored value are skipped, so their fields keep what they held before.
 */
package jp.selmelor.base.preference.model;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * A settings model bound to preference keys by its setters: setMark_width(Float) takes the value
 * stored under "mark_width". List and text preferences store Strings; they are converted to the
 * setter's type.
 */
public class BasePreferenceItem {

	public void load(SharedPreferences prefs) {
		Map<String, ?> values = prefs.getAll();
		// getMethods lists the public methods, inherited ones too, in no fixed order.
		for (Method method : getClass().getMethods()) {
			String name = method.getName();
			if (!name.startsWith("set") || name.length() <= 3 || method.getParameterTypes().length != 1) {
				continue;
			}
			// The letter after set is lower-cased: setMark_width gives mark_width, and setEnabled
			// gives enabled.
			String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
			Object value = values.get(key);
			if (value == null) {
				continue;
			}
			try {
				// A value that fits no branch of convert reaches the setter as stored. A
				// mismatched type makes invoke throw IllegalArgumentException, and a bad number
				// string throws a NumberFormatException; neither is caught here.
				method.invoke(this, convert(value, method.getParameterTypes()[0]));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// The setter's own exception is unwrapped before it is rethrown.
				throw new IllegalStateException(e.getCause());
			}
		}
	}

	private static Object convert(Object value, Class<?> type) {
		if (type == String.class) {
			return String.valueOf(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			// A String counts as true only when it reads true in any letter case; any other text
			// gives false.
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
		}
		// Long.decode reads decimal, 0x hex and octal with a leading 0: "0xFF000000" gives
		// 4278190080, which the cast makes -16777216, and "010" gives 8, not 10.
		if (type == int.class || type == Integer.class) {
			// Long.decode also takes colours written as 0xAARRGGBB
			return value instanceof Number ? ((Number) value).intValue() : (int) Long.decode(value.toString().trim()).longValue();
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.decode(value.toString().trim());
		}
		if (type == float.class || type == Float.class) {
			// Float.valueOf reads decimal text, so "1.5" gives 1.5f.
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
		}
		return value;
	}
}

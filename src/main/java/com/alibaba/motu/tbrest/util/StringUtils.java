/*
 * Null-tolerant string helpers: emptiness and blank checks, defaulting, object-to-text conversion
 * and joining a map into a comma-separated list.
 */
package com.alibaba.motu.tbrest.util;

import java.util.Map;

public class StringUtils {

	/**
	 * Only null or zero length counts; " " is not empty.
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() <= 0);
	}

	/**
	 * True for null, "" and text made only of whitespace per Character.isWhitespace; " \t" is
	 * blank, " a" is not.
	 */
	public static boolean isBlank(CharSequence str) {
		if (str != null) {
			int strLen = str.length();
			if (strLen != 0) {
				for (int i = 0; i < strLen; ++i) {
					if (!Character.isWhitespace(str.charAt(i))) {
						return false;
					}
				}

				return true;
			}
		}

		return true;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/**
	 * Tests isBlank, not isEmpty, so "  " also yields defaultStr.
	 */
	public static String defaultIfEmpty(String str, String defaultStr) {
		if (isBlank(str)) {
			return defaultStr;
		}

		return str;
	}

	/**
	 * Null becomes "" rather than "null"; the boxed cases give the same text as toString, e.g.
	 * Integer 5 gives "5" and Double 1.0 gives "1.0".
	 */
	public static String toSafeString(Object data) {
		if (data != null) {
			if (data instanceof String) {
				return (String) data;
			} else if (data instanceof Integer) {
				return (Integer) data + "";
			} else if (data instanceof Long) {
				return (Long) data + "";
			} else if (data instanceof Double) {
				return (Double) data + "";
			} else if (data instanceof Float) {
				return (Float) data + "";
			} else if (data instanceof Short) {
				return (Short) data + "";
			} else if (data instanceof Byte) {
				return (Byte) data + "";
			} else if (data instanceof Boolean) {
				return ((Boolean) data).toString();
			} else if (data instanceof Character) {
				return ((Character) data).toString();
			} else {
				return data.toString();
			}

		}

		return "";
	}

	/**
	 * Joins the entries as key=value separated by commas; an entry whose value
	 * is "--invalid--" contributes only its key.
	 */
	public static String toQueryString(Map<String, String> keyMap) {
		// A null map gives null, while an empty map gives "".
		if (keyMap != null) {
			boolean bFirst = true;
			StringBuffer sBuffer = new StringBuffer();
			for (String key : keyMap.keySet()) {
				String value = keyMap.get(key);
				// An entry with a null key or value is skipped with no comma; {a=1, b=null,
				// c=--invalid--} gives "a=1,c", in the map's iteration order.
				if ((value != null) && (key != null)) {
					if (bFirst == true) {
						if (!"--invalid--".equals(value)) {
							sBuffer.append(key + "=" + value);
						} else {
							sBuffer.append(key);
						}

						// Cleared only after an entry is written, so a comma goes before every
						// later entry but never the first.
						bFirst = false;
					} else {
						if (!"--invalid--".equals(value)) {
							sBuffer.append(",");
							sBuffer.append(key + "=" + value);
						} else {
							sBuffer.append(",");
							sBuffer.append(key);
						}
					}
				}
			}

			return sBuffer.toString();
		}

		return null;
	}

}

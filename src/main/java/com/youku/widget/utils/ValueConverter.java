package com.youku.widget.utils;

/**
 * Loose coercions of JSON-style values into boolean, int or text, falling back to the caller's
 * default for null or unsupported types.
 */
public class ValueConverter {

    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            String res = (String) value;
            // Only "true" in any case or exactly "1" count as true; any other string, e.g. "yes",
            // gives false rather than the default.
            return ("true".equalsIgnoreCase(res) || "1".equals(res));
        } else if (value instanceof Number) {
            // Numbers go through intValue first, so 1.9 gives true and 2 gives false.
            return ((Number) value).intValue() == 1;
        }
        // boolean unsupported
        return defaultValue;
    }

    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            // Numbers are truncated, e.g. 3.9 gives 3. Strings must parse exactly, so " 5" or
            // "5.0" give the default.
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (Exception e) {
                return defaultValue;
            }
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        // int unsupported.
        return defaultValue;
    }

    public static String toText(Object value, String defaultValue) {
        if (value instanceof String) {
            return (String) value;
        }
        // Any other non-null object uses its toString; only null gets the default.
        if (value != null) {
            return value.toString();
        }
        return defaultValue;
    }
}

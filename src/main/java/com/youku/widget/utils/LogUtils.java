package com.youku.widget.utils;

import android.util.Log;

/**
 * Turns ids, URLs and JSON payloads into text for the log. Payloads are shown as their length
 * outside debug mode (summarize) and in full, in pieces, in debug mode (logContent).
 */
public class LogUtils {

    /** Log lines longer than this are cut by logcat, so longer content is logged in pieces. */
    private static final int MAX_LINE = 3000;

    private static final int MAX_TEXT = 512;

    public static String formatIds(int[] ids) {
        if (ids == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(ids.length * 6 + 2);
        sb.append('[');
        for (int i = 0; i < ids.length; ++i) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids[i]);
        }
        return sb.append(']').toString();
    }

    /**
     * The query of a URL may carry tokens, so only the part before '?' is shown.
     */
    public static String urlForLog(String url) {
        if (url == null) {
            return "null";
        }
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q) + "?...";
    }

    public static String summarize(String content) {
        return content == null ? "null" : "len=" + content.length();
    }

    /**
     * A List or other value prints as its toString; long text is cut to 512 chars.
     */
    public static String toReadableText(Object value) {
        String text = String.valueOf(value);
        if (text.length() > MAX_TEXT) {
            return text.substring(0, MAX_TEXT) + "...(" + summarize(text) + ")";
        }
        return text;
    }

    public static void logContent(String tag, String label, String content) {
        if (content == null || content.length() <= MAX_LINE) {
            Log.i(tag, label + "=" + content);
            return;
        }
        int count = (content.length() + MAX_LINE - 1) / MAX_LINE;
        for (int i = 0; i < count; ++i) {
            int end = Math.min(content.length(), (i + 1) * MAX_LINE);
            Log.i(tag, label + "[" + (i + 1) + "/" + count + "]=" + content.substring(i * MAX_LINE, end));
        }
    }
}

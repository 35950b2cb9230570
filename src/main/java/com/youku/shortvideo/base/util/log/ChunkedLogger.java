/*
 * Logs text through android.util.Log in pieces of at most 4000 characters, at one of six
 * priorities.
 */
package com.youku.shortvideo.base.util.log;

import android.util.Log;

public class ChunkedLogger {
    private static final int MAX_LENGTH = 4000;

    public static void logChunked(int priority, String tag, String msg) {
        int length = msg.length();
        // Example: a 9000-char message gives count 2, so chunks 0–4000 and 4000–8000 are logged,
        // then the remainder 8000–9000. An exact multiple such as 8000 ends with an empty line.
        int count = length / MAX_LENGTH;
        if (count > 0) {
            int offset = 0;
            for (int i = 0; i < count; i++) {
                logLine(priority, tag, msg.substring(offset, offset + MAX_LENGTH));
                offset = offset + MAX_LENGTH;
            }
            logLine(priority, tag, msg.substring(offset, length));
        } else {
            logLine(priority, tag, msg);
        }
    }

    // Priorities 1..6 map to verbose, debug, info, warn, error and wtf.
    private static void logLine(int priority, String tag, String msg) {
        switch (priority) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            case 6:
                Log.wtf(tag, msg);
                break;
            // A priority outside 1..6 logs nothing.
            default:
        }
    }
}

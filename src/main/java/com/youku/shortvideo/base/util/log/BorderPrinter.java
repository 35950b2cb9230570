package com.youku.shortvideo.base.util.log;

import android.util.Log;

/**
 * Prints the top or bottom border line around a block of "║ " lines.
 */
class BorderPrinter {
    private static final String LINE = "════════════════════════════════════════════════════════";

    static void printBorder(String tag, boolean top) {
        Log.d(tag, (top ? "╔" : "╚") + LINE);
    }
}

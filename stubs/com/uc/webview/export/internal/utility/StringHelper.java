// Stand-in for the UC web-view SDK's string helper.
package com.uc.webview.export.internal.utility;

public class StringHelper {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

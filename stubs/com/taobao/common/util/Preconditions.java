// Stand-in for the Taobao common utils' argument checks.
package com.taobao.common.util;

public class Preconditions {

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}

// Stand-in for the image loader's compat switches: whether the compat disk cache (d) is read and
// whether it is written. Both are off until set.
package com.taobao.phenix.compat;

public class g {

    static volatile boolean sRead;
    static volatile boolean sWrite;

    public static void a(boolean read, boolean write) {
        sRead = read;
        sWrite = write;
    }
}

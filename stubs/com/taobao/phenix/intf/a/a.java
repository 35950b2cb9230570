// Stand-in for the image loader's failure event: why the image of a URL could not be had.
package com.taobao.phenix.intf.a;

public class a {

    /** Not in a cache while only the caches may be used. */
    public static final int RESULT_NOT_IN_CACHE = -1;
    /** The bytes could not be loaded (network or file error, or an HTTP answer other than 200). */
    public static final int RESULT_LOAD_FAILED = -2;
    /** The bytes are no image any installed decoder reads. */
    public static final int RESULT_DECODE_FAILED = -3;
    /** The URL has no scheme the loader fetches (http, https, file or a path). */
    public static final int RESULT_UNSUPPORTED_URL = -4;

    private final int resultCode;
    private final int httpCode;
    private final String httpMessage;

    public a(int resultCode, int httpCode, String httpMessage) {
        this.resultCode = resultCode;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
    }

    /** The result code, one of RESULT_*. */
    public int a() {
        return resultCode;
    }

    /** The HTTP status, or 0 when there was no HTTP answer. */
    public int b() {
        return httpCode;
    }

    /** The HTTP status message, or the error's message. */
    public String c() {
        return httpMessage;
    }
}

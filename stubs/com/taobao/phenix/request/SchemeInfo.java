// Stand-in for Phenix's scheme helper: wraps a drawable resource id as an image URL.
package com.taobao.phenix.request;

public class SchemeInfo {

    public static final String RES_SCHEME = "res://";

    public static String wrapRes(int resId) {
        return RES_SCHEME + resId;
    }
}

/*
 * Decides from a Uri's query whether the web page asked to hide the navigation bar; a missing
 * parameter or any exception while reading it gives false.
 */
package com.youku.web;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class NavBarVisibility {

    private static Pattern urlPattern;

    /**
     * 根据传入的 uri 来确定是否隐藏导航栏。
     * @param uri 传入的 uri，读取其查询参数。
     * @return 返回是否隐藏导航栏。
     */
    public static boolean shouldHideNavigationBar(Uri uri){
        try {
            String hide = uri.getQueryParameter("shouldHideNavigationBar");
            if (!TextUtils.isEmpty(hide)){
                // The match is exact and case-sensitive: "1" or "true" hide, while "TRUE", "0" or
                // "yes" all give false.
                return "1".equals(hide) || "true".equals(hide);
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

}

// Stand-in for the video app's utilities: the install's ttid, as the analytics SDK was given it.
package com.youku.service.util;

import com.youku.analytics.data.GlobalInfo;

public class YoukuUtil {

    public static String getTTID() {
        return GlobalInfo.ttid;
    }
}

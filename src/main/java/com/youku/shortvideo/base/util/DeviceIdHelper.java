/*
 * Fetches the device utdid through UTDevice, returning an empty string instead of throwing when
 * the lookup fails.
 */
package com.youku.shortvideo.base.util;

import android.content.Context;

import com.ut.device.UTDevice;

public class DeviceIdHelper {

    /**
     * 获取应用中的 utdid
     */
    public static String getUtdid(Context context) {
        String utdid = "";
        try {
            utdid = UTDevice.getUtdid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utdid;
    }
}

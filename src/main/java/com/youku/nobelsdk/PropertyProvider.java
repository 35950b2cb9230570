package com.youku.nobelsdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.youku.nobelsdk.util.NobelUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * The device properties the rule server matches experiments against, as a JSON object.
 */
public class PropertyProvider {

    /**
     * utdid and the app version's first two segments; "{}" before NobelManager.init.
     */
    public String getPropertyStr() {
        // TreeMap sorts the keys, so the JSON always has appVersion before utdid.
        Map<String, String> properties = new TreeMap<String, String>();
        Context context = NobelManager.getInstance().getContext();
        if (context != null) {
            properties.put("utdid", NobelUtil.getUtdid(context));
            String versionName = null;
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not found, versionName stays null and is passed on as is.
                e.printStackTrace();
            }
            properties.put("appVersion", NobelUtil.firstTwoSegments(versionName));
        }
        return JSON.toJSONString(properties);
    }
}

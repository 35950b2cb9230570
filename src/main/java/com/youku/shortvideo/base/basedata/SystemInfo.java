/*
 * Snapshot of device and app details taken when an instance is built, plus two shared child
 * fields. The constructor copies values from GlobalInfo, the app context and DeviceIdHelper; idfa,
 * scale and security are public and stay null unless a caller sets them. toString serializes all
 * fields, the two static ones included, through DataUtils, while toJSONObject writes only the
 * instance fields.
 */
package com.youku.shortvideo.base.basedata;

import com.youku.analytics.data.GlobalInfo;
import com.youku.shortvideo.base.AppContext;
import com.youku.shortvideo.base.util.DataUtils;
import com.youku.shortvideo.base.util.DeviceIdHelper;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class SystemInfo implements Serializable, Cloneable {
    /**
     * The chained assignment sets childAgeMonth to -1 first, then childGender; childAgeMonth has
     * no initializer of its own, so both start at -1.
     */
    public static Integer childGender = SystemInfo.childAgeMonth = -1;//小孩性别  -1 未知性别
    public static Integer childAgeMonth;//小孩年龄(月份)  -1 未填写
    public String appPackageKey;// 客户端包名
    public String brand; // 品牌
    public String btype; //设备类型
    public String deviceId;// 设备号
    public String idfa; // IDFA（Advertising Identifier），广告标识符
    public String network; //网络环境
    public String operator; ///运行商
    public String os; //设备操作系统
    public String osVer; //操作系统版本
    public String ouid;
    public String pid; //应用ID
    public String guid; //应用guid
    public String resolution;   //分辨率
    public String scale; //像素宽高比
    public String ver; // 客户端版本号
    public String security; //用于接口请求数据验证的字段
    public Long time; //当前时间（UNIX 格式，秒）

    public SystemInfo() {
        // Without an app context, a fixed package name is used.
        appPackageKey = AppContext.getAppContext() != null ? AppContext.getAppContext().getPackageName() : "com.youku.shortvideo";
        brand = GlobalInfo.deviceId;
        btype = GlobalInfo.utdid;
        deviceId = DeviceIdHelper.getUtdid(AppContext.getAppContext());
        guid = GlobalInfo.appVersion;
        network = GlobalInfo.network;
        operator = GlobalInfo.operator;
        os = GlobalInfo.platform;
        osVer = GlobalInfo.userId;
        ouid = "";
        pid = GlobalInfo.appKey;
        // Longer side first whatever the orientation, e.g. ht 1080 and wt 1920 give "1920*1080".
        resolution = Math.max(GlobalInfo.ht, GlobalInfo.wt) + "*" + Math.min(GlobalInfo.ht, GlobalInfo.wt);
        ver = GlobalInfo.channel;
        // Seconds since the epoch, taken once when the object is built.
        time = System.currentTimeMillis() / 1000;
    }

    @Override
    public String toString() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appPackageKey", appPackageKey);
        map.put("brand", brand);
        map.put("btype", btype);
        map.put("deviceId", deviceId);
        map.put("guid", guid);
        map.put("idfa", idfa);
        map.put("network", network);
        map.put("operator", operator);
        map.put("os", os);
        map.put("osVer", osVer);
        map.put("ouid", ouid);
        map.put("pid", pid);
        map.put("resolution", resolution);
        map.put("scale", scale);
        map.put("ver", ver);
        map.put("security", security);
        map.put("time", time);

        map.put("childAgeMonth", childAgeMonth);
        map.put("childGender", childGender);
        return DataUtils.toDataStr(map);
    }

    public JSONObject toJSONObject() {
        try {
            JSONObject data = new JSONObject();
            // JSONObject.put removes the key when the value is null, so unset fields are absent
            // from the result.
            data.put("appPackageKey", appPackageKey);
            data.put("brand", brand);
            data.put("btype", btype);
            data.put("deviceId", deviceId);
            data.put("guid", guid);
            data.put("idfa", idfa);
            data.put("network", network);
            data.put("operator", operator);
            data.put("os", os);
            data.put("osVer", osVer);
            data.put("ouid", ouid);
            data.put("pid", pid);
            data.put("resolution", resolution);
            data.put("scale", scale);
            data.put("ver", ver);
            data.put("security", security);
            data.put("time", time);
            return data;
        } catch (Exception ex) {
            return null;
        }
    }
}

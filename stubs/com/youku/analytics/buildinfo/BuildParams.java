// Stand-in for the video app's build-info helper: the build and device facts a crash report carries,
// a ranking of the live threads by name, and a private field read by reflection.
package com.youku.analytics.buildinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildParams {

    public static void putBuildInfo(Map<String, Object> map, Context context) throws Exception {
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("sdk_int", Build.VERSION.SDK_INT);
        map.put("fingerprint", Build.FINGERPRINT);
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        map.put("version_name", info.versionName);
        map.put("version_code", info.versionCode);
    }

    /** The live threads counted by name (numbers dropped, so a pool's threads count together), most first. */
    public static String toSortedString() {
        final Map<String, Integer> counts = new HashMap<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName().replaceAll("\\d+", "#");
            Integer count = counts.get(name);
            counts.put(name, count == null ? 1 : count + 1);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue() != 0 ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> entry : entries) {
            sb.append(sb.length() == 0 ? "" : ", ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /** The value of the named field, declared in the object's class or a superclass. */
    public static Object getFieldValue(Object object, String fieldName) throws Exception {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}

/*
 * Static logging gated by one private flag. info and debug write to the Android log under the tag
 * "APMLogger", and rethrowIfEnabled wraps the Throwable and throws it only while the flag is on.
 */
package com.taobao.monitor.impl.logger;

import android.util.Log;

public class ApmLogger {
    private static boolean enable;

    public static void info(String msg,Object ... objects)
    {
        if (enable)
        {
            Log.i("APMLogger",msg + ":" + joinObjects(objects));
        }
    }

    public static void debug(String msg,Object ... objects)
    {
        if (enable)
        {
            Log.d("APMLogger",msg + ":" + joinObjects(objects));
        }
    }

    public static void rethrowIfEnabled(Throwable t)
    {
        if (enable)
        {
            throw new RuntimeException(t);
        }
    }

    /**
     * Skips null elements and prefixes each of the others with "->". For example, ("Main", null,
     * 5) gives "->Main->5", and a null array gives "". So info("X", "Main", 5) logs "X:->Main->5".
     */
    private static String joinObjects(Object ... objects)
    {
        if (objects != null) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < objects.length; ++i) {
                Object obj = objects[i];
                if (obj != null) {
                    builder.append("->").append(obj.toString());
                }
            }

            return builder.toString();
        } else {
            return "";
        }
    }
}

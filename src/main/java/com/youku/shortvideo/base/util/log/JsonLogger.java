/*
 * Pretty-prints a message with 4-space indent when it starts with { or [. It then logs the header
 * and message line by line at debug level, prefixed with ║, between a top and a bottom border.
 */
package com.youku.shortvideo.base.util.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.youku.shortvideo.base.util.Constants;

public class JsonLogger {
    public static void logJson(String tag, String message, String header) {
        // If parsing fails, the exception is swallowed and the raw message is logged unchanged.
        try {
            if (message.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(message);
                message = jsonObject.toString(4);
            } else if (message.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(message);
                message = jsonArray.toString(4);
            }
        } catch (JSONException e) {
            // ignored
        }

        // true before the lines and false after them.
        BorderPrinter.printBorder(tag, true);

        message = header + Constants.LINE_SEPARATOR + message;
        String[] lines = message.split(Constants.LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "║ " + line);
        }

        BorderPrinter.printBorder(tag, false);
    }
}

// Stand-in for the UT analytics SDK's custom-hit builder: builds the hit as one map, the page, event
// id and args under the fixed names and the caller's parameters beside them.
package com.ut.mini.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class UTOriginalCustomHitBuilder {

    private final Map<String, String> hit = new LinkedHashMap<>();

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        hit.put("PAGE", page);
        hit.put("EVENTID", String.valueOf(eventId));
        hit.put("ARG1", arg1);
        hit.put("ARG2", arg2);
        hit.put("ARG3", arg3);
        if (args != null) {
            hit.putAll(args);
        }
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(hit);
    }
}

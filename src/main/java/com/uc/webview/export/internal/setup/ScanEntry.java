package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A core package: its folder and the folder of its native libraries (lib*_kr_uc.so).
 */
public class ScanEntry {
    final Pair<String, String> pathPair;

    ScanEntry(String dir, String libDir) {
        pathPair = new Pair<String, String>(dir, libDir);
    }

    /**
     * The packages in the folders the options name (ucmLibDir, ucmKrlDir, and the folder the core
     * zip unpacks to when ucmZipFile is set), newest first. A folder is a package when it, or its
     * lib folder, holds native libraries of the core.
     */
    static List<ScanEntry> scan(Context context, ConcurrentHashMap<String, Object> options) {
        List<ScanEntry> found = new ArrayList<ScanEntry>();
        // The unpack folder counts only while a zip is set. The dispatch call also creates it.
        Object[] dirs = { options.get("ucmLibDir"), options.get("ucmKrlDir"), options.get("ucmZipFile") == null ? null : dispatch(10003, context) };
        for (Object dir : dirs) {
            if (dir == null) {
                continue;
            }
            File libDir = new File(dir.toString(), "lib");
            // A package without a lib subfolder keeps its libraries at its top.
            if (!libDir.isDirectory()) {
                libDir = new File(dir.toString());
            }
            // list gives null for a missing folder, and such a folder is skipped.
            String[] libraries = libDir.list(new KrUcSoFilter());
            if (libraries != null && libraries.length > 0) {
                found.add(new ScanEntry(dir.toString(), libDir.getPath()));
            }
        }
        Collections.sort(found, new FileRecencyComparator());
        return found;
    }

    /** 10003: the folder the core zip unpacks to. */
    static Object dispatch(int code, Object arg) {
        if (code != 10003) {
            throw new IllegalArgumentException("dispatch " + code);
        }
        // Inside the app's private ucmsdk folder, which getDir makes. mkdirs runs on each call and
        // does nothing when ucm exists.
        File dir = new File(((Context) arg).getDir("ucmsdk", Context.MODE_PRIVATE), "ucm");
        dir.mkdirs();
        return dir;
    }
}

// Stand-in for the UC browser engine (the core's dex and its lib*_kr_uc.so libraries), a renderer that
// is not rebuilt: it loads nothing, so the system web view serves every web view.
package com.uc.webview.export.internal.uc;

import com.uc.webview.export.VersionInfo;

public class CoreEngine {
    public static void load(String libDir, String[] libraries) {
        VersionInfo.coreVersion = "0.0.0";
        VersionInfo.coreBuild = "standin";
    }
}

// Stand-in for the UC web-view SDK's VersionInfo: the version of the loaded core, set when it loads.
package com.uc.webview.export;

public class VersionInfo {
    public static String coreVersion;
    public static String coreBuild;
}

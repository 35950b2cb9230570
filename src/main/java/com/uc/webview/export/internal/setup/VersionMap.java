/*
 * A map preloaded with the single entry ucCoreImplVersion, whose value is VersionInfo's
 * coreVersion and coreBuild joined by an underscore.
 */
package com.uc.webview.export.internal.setup;

import java.util.HashMap;

final class VersionMap extends HashMap<String, String> {
    VersionMap() {
        put("ucCoreImplVersion", String.format("%s_%s", com.uc.webview.export.VersionInfo.coreVersion, com.uc.webview.export.VersionInfo.coreBuild));
    }
}

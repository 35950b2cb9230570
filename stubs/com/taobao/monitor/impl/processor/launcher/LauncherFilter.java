// Stand-in for the APM SDK's launch filter: the pages (class names) that the launch processor leaves
// out of the simple page measure.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LauncherFilter {

    public static final Set<String> ignoredPages = new CopyOnWriteArraySet<>();

    public static boolean isIgnoredPage(String pageName) {
        return ignoredPages.contains(pageName);
    }
}

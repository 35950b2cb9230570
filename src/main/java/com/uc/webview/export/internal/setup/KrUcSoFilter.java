package com.uc.webview.export.internal.setup;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names that start with "lib" and end with "_kr_uc.so".
 */
final class KrUcSoFilter implements FilenameFilter
{
    KrUcSoFilter() {
    }

    public final boolean accept( File file, String str ) {
        return str.startsWith( "lib" ) && str.endsWith( "_kr_uc.so" );
    }
}

/*
 * Accepts names that begin with "lib" and end with "_kr_uc.so", whatever the directory:
 * "libx_kr_uc.so" passes, "x_kr_uc.so" does not.
 */
package com.uc.webview.export.internal.setup;

import java.io.File;
import java.io.FilenameFilter;

final class KrUcSoFilter implements FilenameFilter
{
    KrUcSoFilter() {
    }

    public final boolean accept( File dir, String name ) {
        return name.startsWith( "lib" ) && name.endsWith( "_kr_uc.so" );
    }
}

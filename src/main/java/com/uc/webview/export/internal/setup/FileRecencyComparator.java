package com.uc.webview.export.internal.setup;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts newest first by the last-modified time of the first path; a missing file reads as 0 and
 * sorts last.
 */
final class FileRecencyComparator implements Comparator
{
    FileRecencyComparator() {
    }

    public final int compare( Object obj, Object obj2 ) {
        return Long.compare( new File( ( ( ScanEntry ) obj2 ).pathPair.first ).lastModified(), new File( ( ( ScanEntry ) obj ).pathPair.first ).lastModified() );
    }
}

/*
 * Orders scan entries newest first by the modification time of the file at each entry's first
 * path.
 */
package com.uc.webview.export.internal.setup;

import java.io.File;
import java.util.Comparator;

final class FileRecencyComparator implements Comparator<ScanEntry>
{
    FileRecencyComparator() {
    }

    public final int compare( ScanEntry left, ScanEntry right ) {
        // The arguments are swapped to sort in descending order. With left at time 100 and right
        // at 200, Long.compare(200, 100) gives 1, so the older left entry sorts after. A missing
        // file reports 0 and sorts last.
        return Long.compare( new File( right.pathPair.first ).lastModified(), new File( left.pathPair.first ).lastModified() );
    }
}

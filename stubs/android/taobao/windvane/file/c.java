// Stand-in for WindVane's file helper: a file's content URI, through the support library's
// FileProvider (authority <package>.windvane.fileprovider, declared in the manifest).
package android.taobao.windvane.file;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class c {

    public static Uri a(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".windvane.fileprovider", file);
    }
}

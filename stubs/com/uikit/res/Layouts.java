// Stand-in for the UI kit's resource holder Layouts: the resources it names, in the web part's R
// (com.webview.res.R, which aapt makes with the app's resources).
package com.uikit.res;

import com.webview.res.R;

public final class Layouts {
    public static final int popmenu = R.layout.web_popmenu;
    public static final int simple_popmenu_items = R.layout.web_popmenu_item;
}

// Stand-in for the UI kit's resource holder Ids: the resources it names, in the web part's R
// (com.webview.res.R, which aapt makes with the app's resources).
package com.uikit.res;

import com.webview.res.R;

public final class Ids {
    public static final int lv = R.id.lv;
    public static final int view_item_img = R.id.view_item_img;
    public static final int view_item_title = R.id.view_item_title;
}

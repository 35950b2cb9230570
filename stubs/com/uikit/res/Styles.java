// Stand-in for the UI kit's resource holder Styles: the resources it names, in the web part's R
// (com.webview.res.R, which aapt makes with the app's resources).
package com.uikit.res;

import com.webview.res.R;

public final class Styles {
    public static final int MyDialog = R.style.WebMenuDialog;
}

// Stand-in for the UI kit's resource holder Dimens: the resources it names, in the web part's R
// (com.webview.res.R, which aapt makes with the app's resources).
package com.uikit.res;

import com.webview.res.R;

public final class Dimens {
    public static final int abc_action_bar_default_height = R.dimen.abc_action_bar_default_height_material;
}

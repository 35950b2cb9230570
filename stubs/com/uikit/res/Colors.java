// Stand-in for the UI kit's resource holder Colors: the resources it names, in the web part's R
// (com.webview.res.R, which aapt makes with the app's resources).
package com.uikit.res;

import com.webview.res.R;

public final class Colors {
    public static final int SwipeRefrshRingColor1 = R.color.web_swipe_ring_1;
    public static final int SwipeRefrshRingColor2 = R.color.web_swipe_ring_2;
}

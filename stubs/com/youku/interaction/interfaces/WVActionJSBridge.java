// Stand-in for the video app web SDK's native-jump plugin; the pages it opens are the video app's, so it takes no action.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;

public class WVActionJSBridge extends e {
}

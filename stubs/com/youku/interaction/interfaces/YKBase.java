// Stand-in for the video app web SDK's base plugin (DYKBaseJSBridge); its own actions belong to the video app, so it takes none here and a page's call is answered as unhandled.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;

public class YKBase extends e {
}

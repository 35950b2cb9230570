// Stand-in for the video app web SDK's page-load plugin; it takes no action.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;

public class WVLoadBridge extends e {
}

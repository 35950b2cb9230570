// Stand-in for the video app web SDK's user plugin (DYKUserJSBridge); sign-in isn't rebuilt, so it takes no action.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;

public class YKUser extends e {
}

// Stand-in for the video app web SDK's developer-tool plugin (WVDevelopTool); it takes no action.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;

public class YKDevelopTool extends e {
}

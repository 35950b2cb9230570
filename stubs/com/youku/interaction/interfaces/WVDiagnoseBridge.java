// Stand-in for the video app web SDK's diagnosis plugin; diagnosis talks to the maker's servers, so it takes no action.
package com.youku.interaction.interfaces;

import android.taobao.windvane.jsbridge.e;

public class WVDiagnoseBridge extends e {
}

// Stand-in for the video app's step-counter plugin (YKWVStepBridge); counting steps needs the device's sensor, so it takes no action.
package com.youku.pedometer.web;

import android.taobao.windvane.jsbridge.e;

public class WVStepJsBridge extends e {
}

// Stand-in for the UT SDK's page-tracking plugin (WVTBUserTrack); it takes no action.
package com.ut.mini.core;

import android.taobao.windvane.jsbridge.e;

public class WVUserTrack extends e {
}

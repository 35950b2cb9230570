// Stand-in for the video app's home page (an activity the lifecycle manager tells apart).
package com.youku.android.homepagemgr;

import android.app.Activity;

public class MainPageNavActivity extends Activity {
}

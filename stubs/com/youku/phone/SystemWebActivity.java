// Stand-in for the video app's system web page (an activity the lifecycle manager tells apart).
package com.youku.phone;

import android.app.Activity;

public class SystemWebActivity extends Activity {
}

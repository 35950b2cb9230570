// Stand-in for the UIKit image view that shows an image given by URL.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.request.SchemeInfo;

public class TUrlImageView extends ImageView {

    private static boolean sLoadEnabled;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns URL loading on for every view, once the image loader is set up. */
    public static void a(boolean enabled) {
        sLoadEnabled = enabled;
    }

    public void setImageUrl(String url) {
        if (url != null && url.startsWith(SchemeInfo.RES_SCHEME)) {
            setImageResource(Integer.parseInt(url.substring(SchemeInfo.RES_SCHEME.length())));
        }
    }
}

/*
 * Shows a splash image, then forwards a deep link and closes itself. A launching URI with a url
 * query parameter is routed to that address through Nav. A URI without one is routed to a home
 * target built from a scheme and a host. A launch with no URI data only finishes.
 */
package com.youku.shortvideo.base.emptyentry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.a;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.shortvideo.base.ResourceIds;

public class EmptyEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_empty_nav);
        TUrlImageView imageView = (TUrlImageView) findViewById(ResourceIds.id.image);
        String url = SchemeInfo.wrapRes(ResourceIds.drawable.welcome_img);
        imageView.setImageUrl(url);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String url = uri.getQueryParameter("url");
            // An empty value is treated like a missing one and opens the home target.
            if (TextUtils.isEmpty(url)) {
                Nav.a(this).a(a.a("ykshortvideo").a("home"));
            } else {
                // getQueryParameter has already decoded the address
                Nav.a(this).a(url);
            }
        }
        // Runs on every path, so the activity finishes during onCreate after at most one
        // navigation.
        finish();
    }
}

/*
 * Runs the web container end to end as a printed walkthrough rather than a set of assertions. It
 * writes a local page, starts the web activity through WebViewUtils, answers the page's bridge
 * call by hand, and routes two links through the web view client. The application shadow's
 * started-activity queue carries the intent from WebViewUtils into buildActivity, and the activity
 * shadow's queue holds whatever the client starts. Each printed line reports what the activity
 * did, so the output is the result.
 */
package com.youku.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.webview.res.R;
import com.youku.interaction.WebPages;
import com.youku.interaction.utils.WebViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/**
 * The web container at work: a web activity opened on a local page, the page's bridge call
 * answered, a scheme routed. Run with: mvn -B -o test -Dtest=WebContainerExample
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page goes into the app's files dir so it can be opened as a file URL; its script
        // holds the same bridge call that WebPages.call makes below.
        File page = new File(app.getFilesDir(), "hello.html");
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body><script>__windvane__.call('YKWebAppInterface', 'setTitleBar',"
                    + " '{\"setText\":\"Hello from the page\",\"showShare\":false}', 'cb1')</script></body></html>");
        }

        WebViewUtils.startWVWebViewActivity(app, "file://" + page, null);
        // startWVWebViewActivity only records the intent here; the activity is then built from
        // that intent so its extras and data reach onCreate.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WVWebViewActivity activity = Robolectric.buildActivity(WVWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wvwebView);
        System.out.println("opened " + intent.getComponent().getShortClassName() + " on " + shadowOf(webView).getLastLoadedUrl());

        // Robolectric's web view runs no script: the page's call is made here
        String answer = WebPages.call(webView, "YKWebAppInterface", "setTitleBar",
                "{\"setText\":\"Hello from the page\",\"showShare\":false}");
        System.out.println("page called YKWebAppInterface.setTitleBar; title is now \"" + activity.getTitle()
                + "\"; more menu: " + activity.getMoreMenus().size() + " items; answered: " + answer);

        // Registering an activity with a VIEW filter for the link's scheme lets the package
        // manager resolve the link, so the client has a target to start.
        ComponentName videoApp = new ComponentName("com.youku.phone", "com.youku.phone.YoukuNavActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(videoApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("youku");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(videoApp, filter);
        // routed is the client's return value: true means the web view does not load the URL
        // itself.
        boolean routed = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "youku://play?vid=42");
        Intent out = shadowOf(activity).getNextStartedActivity();
        System.out.println("link youku://play?vid=42 routed=" + routed + " to " + out.getComponent().flattenToShortString()
                + " as " + out.getDataString());
        // No activity was registered for this scheme; the print shows both whether the client kept
        // the link from the web view and whether anything was started for it.
        boolean blocked = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tenvideo2://play?id=1");
        System.out.println("link tenvideo2://play?id=1 swallowed=" + blocked + ", started: " + shadowOf(activity).getNextStartedActivity());
    }
}

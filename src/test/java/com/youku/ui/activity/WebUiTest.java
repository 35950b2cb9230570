/*
 * Checks three parts of the web activity's interface under Robolectric. These are the more menu's
 * popup dialog with its copy-link item, the error view shown after a failed load whose tap
 * reloads, and the pull-to-refresh layout's choice of which drags to intercept. Each test builds
 * its own activity and calls the views or the web view client directly, since Robolectric's web
 * view loads nothing.
 */
package com.youku.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.webview.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebUiTest {

    @Test
    public void theMoreMenuPopsUpItsActionMenus() {
        String url = "https://video-portal.example/page.html";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url))
                .setup().get();
        // A RoboMenu filled by onCreateOptionsMenu lets the more item be looked up by its id and
        // selected as a user would.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(WebViewActivity.MENU_MORE)));

        PopMenuDialog dialog = (PopMenuDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv);
        // The dialog's list has three items; position 1 is the copy-link item.
        assertEquals(3, list.getAdapter().getCount());
        View copy = list.getAdapter().getView(1, null, list);
        assertEquals("Copy link", ((TextView) copy.findViewById(R.id.view_item_title)).getText().toString());
        // One click must both dismiss the dialog and put the page URL on the clipboard.
        list.performItemClick(copy, 1, 1);
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPageThatFailsToLoadShowsAnErrorViewWhoseTapReloads() {
        String url = "https://no-such-host.invalid/page.html";
        // The URL comes as the intent's data here rather than as the url extra, and the
        // WVWebViewActivity is held through the WebViewActivity type.
        WebViewActivity activity = Robolectric.buildActivity(WVWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        WebView webView = activity.wrapper.getWebView();
        // The error is reported first and the finish after, the order a failed load takes; the
        // error view must then be visible.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        ArrayList<View> found = new ArrayList<>();
        activity.wrapper.findViewsWithText(found, "The page could not be loaded", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        found.get(0).performClick();
        // One tap on the error view reloads the web view exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void swipeRefreshLeavesHorizontalDragsAndAsksTheScrollChecker() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        CompatSwipeRefreshLayout layout = new CompatSwipeRefreshLayout(activity);
        layout.addView(new View(activity));
        // With no scroll checker, a downward drag of 200 is intercepted for refresh while a
        // sideways drag of 200 is left to the child.
        assertTrue(drag(layout, 0, 200));
        assertFalse(drag(layout, 200, 0));
        // Once a checker says the child can still scroll, canChildScrollUp is true and the same
        // downward drag is no longer taken.
        layout.setScrollCompat(new CompatSwipeRefreshLayout.ScrollChecker() {
            @Override
            public boolean canScroll() {
                return true;
            }
        });
        assertTrue(layout.canChildScrollUp());
        assertFalse(drag(layout, 0, 200));
        // A new AlwaysMarqueeTextView reports itself focused without ever being given focus.
        assertTrue(new AlwaysMarqueeTextView(activity).isFocused());
    }

    /** Whether the layout takes a drag of dx, dy from its top left. */
    private boolean drag(CompatSwipeRefreshLayout layout, float dx, float dy) {
        // Sends a down at 10,10 and then a move by dx, dy 10 ms later; the down starts the gesture
        // the layout measures from, and only the move's answer is returned.
        long now = SystemClock.uptimeMillis();
        layout.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
    }
}

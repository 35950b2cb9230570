/*
 * Tracks which container currently supplies the scrollable view and answers two questions about
 * that view: is it scrolled to its top, and how should it be flung. Callers set the current
 * container, then isAtTop and fling2 look the view up anew on each call and dispatch on its
 * concrete type. With no container or a null view, isAtTop reports true and fling2 does nothing.
 */
package com.youku.shortvideo.base.ceiling;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollHelper {
    /**
     * Implemented by anything that can hand over its inner scrolling view, which may be null.
     */
    public interface ScrollableView {
        public View getScrollableView();
    }

    /**
     * The one active container, replaced on each set call and null until the first.
     */
    private ScrollHelper.ScrollableView scrollable;

    public void setCurrentScrollableContainer(ScrollHelper.ScrollableView scrollable) {
        this.scrollable = scrollable;
    }

    public View getScrollableView() {
        // Resolved on every call, so a container whose view is created later is picked up without
        // registering it again.
        return scrollable == null ? null : scrollable.getScrollableView();
    }

    public boolean isAtTop() {
        View targetView = getScrollableView();
        // No view means nothing can scroll, so it counts as being at the top.
        if (targetView == null) {
            return true;
        } else if (targetView instanceof AdapterView) {
            return ScrollHelper.isAdapterViewAtTop((AdapterView) targetView);
        } else if (targetView instanceof ScrollView) {
            return ScrollHelper.isScrollViewAtTop((ScrollView) targetView);
        } else if (targetView instanceof RecyclerView) {
            return ScrollHelper.isRecyclerViewAtTop((RecyclerView) targetView);
        } else if (targetView instanceof WebView){
            return ScrollHelper.isWebViewAtTop((WebView) targetView);
        }
        // Views of any other type, such as a NestedScrollView or a plain View, end here.
        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }

    // RecyclerView
    private static boolean isRecyclerViewAtTop(RecyclerView targetView) {
        if (targetView != null) {
            RecyclerView.LayoutManager layoutManager = targetView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager and passes this test; other layout
            // managers fall through to false.
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View view = targetView.getChildAt(0);
                // An empty list counts as at the top; otherwise row 0 must be the first visible
                // row with its decorated top, which includes any top inset from item decorations,
                // at exactly 0, so a list scrolled one pixel down reports false.
                return (view == null) || (firstVisibleItemPosition == 0 && layoutManager.getDecoratedTop(view) == 0);
            }
        }
        return false;
    }

    // ListView, GridView
    private static boolean isAdapterViewAtTop(AdapterView targetView) {
        if (targetView != null) {
            int firstVisibleItemPosition = targetView.getFirstVisiblePosition();
            View view = targetView.getChildAt(0);
            // Same rule as for RecyclerView, using the child's plain top with no decoration
            // offset.
            return (view == null) || (firstVisibleItemPosition == 0 && view.getTop() == 0);
        }
        return false;
    }

    // ScrollView
    private static boolean isScrollViewAtTop(ScrollView targetScrollView) {
        // The <= 0 test lets a negative, overscrolled offset still count as the top.
        return targetScrollView != null && (targetScrollView.getScrollY() <= 0);

    }

    // WebView
    private static boolean isWebViewAtTop(WebView targetWebView) {
        return targetWebView != null && (targetWebView.getScrollY() <= 0);
    }

    /**
     * Suppresses the API-level lint warning for AbsListView.fling, which the version check below
     * limits to Lollipop and later.
     */
    @SuppressLint("NewApi")
    public void fling2(int velocityY, int distance, int duration) {
        View targetView = getScrollableView();
        // AbsListView covers ListView and GridView; ScrollView, RecyclerView (vertical only) and
        // WebView are flung with velocityY, and any other type or no view is left alone.
        if (targetView instanceof AbsListView) {
            AbsListView listView = (AbsListView) targetView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(velocityY);
            } else {
                // AbsListView.fling only exists from Lollipop on, so older devices get a smooth
                // scroll driven by the caller's distance and duration, and velocityY is not used.
                listView.smoothScrollBy(distance, duration);
            }
        } else if (targetView instanceof ScrollView) {
            ((ScrollView) targetView).fling(velocityY);
        } else if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).fling(0, velocityY);
        } else if (targetView instanceof WebView) {
            ((WebView) targetView).flingScroll(0, velocityY);
        }
    }
}

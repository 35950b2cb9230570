/*
 * Declares the binder contract that puts a pager, tab strip and scroll view together; an
 * implementation gets its views from bindViews before bindAdapter uses them.
 */
package com.youku.shortvideo.base.ceiling;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.youku.shortvideo.base.widget.MyScrollview;

public class CeilingContract {
    public interface CeilingBinder {
        void bindViews(CustomViewPager viewPager, TabLayout tabLayout, MyScrollview scrollView,
                       ViewGroup topContainer, ViewGroup bottomContainer, View headerView);
        void bindAdapter(FragmentPagerAdapter adapter, boolean scrollable);
    }
}

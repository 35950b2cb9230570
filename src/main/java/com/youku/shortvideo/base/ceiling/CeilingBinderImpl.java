/*
 * Wires a pager, its tab strip and a scroll view into a layout where the tabs move between two
 * containers as the user scrolls. bindViews only stores the six views and bindAdapter then uses
 * them, so it must come after. bindAdapter links the tabs to the pager, sets the pager's minimum
 * height after layout, resizes the pager on page changes, and listens to scrolls to reparent the
 * tab strip once the scroll offset passes the header's height.
 */
package com.youku.shortvideo.base.ceiling;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.youku.shortvideo.base.widget.MyScrollview;

public class CeilingBinderImpl implements CeilingContract.CeilingBinder {
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private MyScrollview scrollView;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private View headerView;

    @Override
    public void bindViews(CustomViewPager viewPager, TabLayout tabLayout, MyScrollview scrollView, ViewGroup topContainer, ViewGroup bottomContainer, View headerView) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.scrollView = scrollView;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.headerView = headerView;
    }

    @Override
    public void bindAdapter(FragmentPagerAdapter adapter, boolean scrollable) {
        //绘制viewpager与tablayout
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        //计算ViewPager可用空间
        final View parentView = (View) this.bottomContainer.getParent();
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Space left below the top container, e.g. a parent 1800 px tall with the top
                // container ending at 600 px gives 1200; the pager's measure uses this as its
                // minimum height.
                viewPager.availableHeight = parentView.getHeight() - topContainer.getBottom();
                viewPager.requestLayout();
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        this.viewPager.setScrollable(scrollable);
        //监听viewpager页面切换
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // After a swipe settles, and only while the tabs sit in the bottom container, the
                // pager resizes to the current page.
                if (state == ViewPager.SCROLL_STATE_IDLE && tabLayout.getParent() == bottomContainer) {
                    viewPager.updateHeightForPosition(viewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Sets the position the pager measures and resets its layout height, so the next
                // measure takes the selected page's height.
                viewPager.updateHeightForPosition(position);
            }
        });
        //监听scrollview滑动事件，判断tablayou位置 top or bottom
        this.scrollView.setScrollChangedListener(new MyScrollview.OnScrollChangedListener() {
            @Override
            public void onScrolled(MyScrollview v, int l, int t, int oldl, int oldt) {
                // With a header 400 px tall, scrolling to t = 450 moves the tabs from the top
                // container to the bottom one; the parent checks keep addView from getting a view
                // that already has a parent, which Android rejects.
                if (t >= headerView.getHeight() && tabLayout.getParent() == topContainer) {
                    topContainer.removeView(tabLayout);
                    bottomContainer.addView(tabLayout);
                } else if (t <= headerView.getHeight() && tabLayout.getParent() == bottomContainer) {
                    bottomContainer.removeView(tabLayout);
                    topContainer.addView(tabLayout);
                }
            }
        });
    }
}

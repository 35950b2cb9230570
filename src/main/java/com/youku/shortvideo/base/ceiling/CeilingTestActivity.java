/*
 * Demo screen that finds its views, hands them to a CeilingBinderImpl, and then binds a two-page
 * adapter with swipe paging on. The order matters: bindViews runs before setupFragments, whose
 * bindAdapter call uses the stored views.
 */
package com.youku.shortvideo.base.ceiling;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.shortvideo.base.widget.MyScrollview;

import java.util.ArrayList;
import java.util.List;

public class CeilingTestActivity extends AppCompatActivity {

    CustomViewPager viewPager;
    List<Fragment> fragments;
    private LinearLayout inLayout;
    private LinearLayout outLayout;
    private TabLayout tabLayout;
    private MyScrollview scrollView;
    private ImageView imageView;
    List<String> titles = new ArrayList<>();
    private CeilingContract.CeilingBinder binder = new CeilingBinderImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragments are not restored: setupFragments makes the pages again with their
        // pager and position, and the pager restores its current page by itself.
        super.onCreate(null);
        setContentView(com.youku.shortvideo.base.ResourceIds.layout.activity_ceiling_test);
        this.viewPager = (CustomViewPager) this.findViewById(com.youku.shortvideo.base.ResourceIds.id.viewpager);
        this.tabLayout = (TabLayout) this.findViewById(com.youku.shortvideo.base.ResourceIds.id.tabs);
        this.inLayout = (LinearLayout) this.findViewById(com.youku.shortvideo.base.ResourceIds.id.in_layout);
        this.outLayout = (LinearLayout) this.findViewById(com.youku.shortvideo.base.ResourceIds.id.out_layout);
        this.scrollView = (MyScrollview) this.findViewById(com.youku.shortvideo.base.ResourceIds.id.scroll);
        this.imageView = (ImageView) this.findViewById(com.youku.shortvideo.base.ResourceIds.id.iv);
        // Titles line up by index with the fragments built in setupFragments; the adapter reads
        // one title per page.
        this.titles.add("主页");
        this.titles.add("微博");
        // in_layout becomes the top container, out_layout the bottom one, and the image is the
        // header whose height decides when the tabs move.
        binder.bindViews(viewPager, tabLayout, scrollView, inLayout, outLayout, imageView);
        this.setupFragments();
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        // Each page gets the pager and its own index; TestListFragment registers its root view
        // under index 0 so the pager can measure it.
        TestListFragment testListFragment = new TestListFragment(viewPager, 0);
        ListFragment listFragment = new ListFragment(viewPager, 1);
        fragments.add(testListFragment);
        fragments.add(listFragment);
        // true keeps swipe paging on.
        binder.bindAdapter(new TabFragmentPagerAdapter(this.getSupportFragmentManager(), fragments, titles), true);
    }
}

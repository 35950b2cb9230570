/*
 * Pager adapter over a fixed list of fragments with one tab title for each, indexed the same way.
 */
package com.youku.shortvideo.base.ceiling;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    protected List<Fragment> fragments;
    protected List<String> titles;

    public TabFragmentPagerAdapter(android.support.v4.app.FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        // A null list becomes an empty one, so the pager shows zero pages; hasNoFragments is true
        // only if a subclass later sets the field to null.
        this.fragments = fragments == null ? new ArrayList<>() : fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return hasNoFragments() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return hasNoFragments() ? 0 : fragments.size();
    }

    public boolean hasNoFragments() {
        return this.fragments == null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold an entry for every position the pager asks for.
        return titles.get(position);
    }
}

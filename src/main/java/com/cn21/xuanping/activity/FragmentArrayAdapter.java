/*
 * Feeds a pager from a fixed array of fragments that are already built. The page count is the
 * array length, and getItem returns the fragment at that index, so the array must be non-null.
 */
package com.cn21.xuanping.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class FragmentArrayAdapter extends FragmentPagerAdapter {

    Fragment[] pages;

    public FragmentArrayAdapter(FragmentManager fragmentManager, Fragment[] pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Fragment getItem(int index) {
        return pages[index];
    }
}

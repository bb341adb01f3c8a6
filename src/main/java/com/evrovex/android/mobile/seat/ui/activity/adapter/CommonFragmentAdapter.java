/*
 * Serves a list of fragments to a FragmentPagerAdapter by position; the list is kept by reference,
 * not copied.
 */
package com.evrovex.android.mobile.seat.ui.activity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mData;

    public CommonFragmentAdapter(FragmentManager fm, int behavior, List<Fragment> mData) {
        super(fm, behavior);
        this.mData = mData;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A null list yields a null fragment here, but getCount then reports 0, so the pager
        // requests no pages.
        if (mData != null) {
            fragment = mData.get(position);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }
}

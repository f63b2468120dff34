/*
 * Pager adapter backed by a caller-owned list of training fragments, one page per position.
 */
package com.vellatia.vellatia.module.train;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 培训页：每个课程分类一页
 */
public class TrainMainNewViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so the pager sees changes to the list only after notifyDataSetChanged is
     * called on this adapter.
     */
    private List<TrainMainFragment> fragments;

    public TrainMainNewViewPagerAdapter(FragmentManager fm, List<TrainMainFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

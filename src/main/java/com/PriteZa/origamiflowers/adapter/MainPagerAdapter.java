/*
 * Supplies the main ViewPager's pages. Positions 0 and 1 are the same list fragment built with
 * different list types, and every other position falls through to the videos fragment.
 */
package com.PriteZa.origamiflowers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.PriteZa.origamiflowers.fragment.ListOrigamiFragment;
import com.PriteZa.origamiflowers.fragment.VideosFragment;

/**
 * The main screen's three pages: all models, favorites and videos.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ListOrigamiFragment.newInstance(ListOrigamiFragment.TYPE_LIST_ALL_ITEM);
            case 1:
                return ListOrigamiFragment.newInstance(ListOrigamiFragment.TYPE_LIST_FAVORITE);
            default:
                return VideosFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem. Raising it without adding a case would only
        // add more videos pages, through the default branch.
        return 3;
    }
}

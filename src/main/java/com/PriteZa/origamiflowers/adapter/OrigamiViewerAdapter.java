/*
 * Two-page pager for a single origami item: page 0 is a PreviewFragment and page 1 a
 * DetailFragment, both built from the same item.
 */
package com.PriteZa.origamiflowers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.PriteZa.origamiflowers.fragment.DetailFragment;
import com.PriteZa.origamiflowers.fragment.PreviewFragment;
import com.PriteZa.origamiflowers.model.OrigamiItem;

public class OrigamiViewerAdapter extends FragmentPagerAdapter {
    private OrigamiItem mOrigamiItem;

    public OrigamiViewerAdapter(FragmentManager fm, OrigamiItem origamiItem) {
        super(fm);
        mOrigamiItem = origamiItem;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the detail page, which matches the fixed count of 2.
        return position == 0 ? PreviewFragment.newInstance(mOrigamiItem) : DetailFragment.newInstance(mOrigamiItem);
    }

    @Override
    public int getCount() {
        return 2;
    }
}

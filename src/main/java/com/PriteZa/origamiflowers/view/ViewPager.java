/*
 * When paging is disabled, both touch hooks return false without calling the parent, so drags are
 * neither intercepted nor handled and touches stay with the children.
 */
package com.PriteZa.origamiflowers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes pages.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
    private boolean mPagingEnabled = true;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because && short-circuits, super is not called at all when paging is disabled, so the
        // parent's drag state stays untouched.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}

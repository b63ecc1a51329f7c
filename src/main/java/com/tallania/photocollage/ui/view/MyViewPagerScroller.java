package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for ViewPager (set into its private mScroller field) that runs every page switch for
 * a fixed duration, whatever distance or duration ViewPager asks for.
 */
public class MyViewPagerScroller extends Scroller {
    private int mScrollDuration = 500;

    public MyViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}

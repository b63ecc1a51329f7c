package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * GridView that knows whether it is scrolling, so adapters can skip heavy work (such as parsing
 * SVG thumbnails) until it stops. Inside a parent that measures it without a height limit (a
 * ScrollView), it grows to show all its rows.
 */
public class MyGridView extends GridView implements AbsListView.OnScrollListener {
    private boolean isScrolling = false;
    /**
     * The listener set from outside. The grid keeps itself as the real scroll listener and hands
     * every callback on to this one.
     */
    private OnScrollListener outerScrollListener;

    public MyGridView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
        // Re-registering makes AbsListView report the current scroll position once, as it does
        // for a newly set listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = scrollState != OnScrollListener.SCROLL_STATE_IDLE;
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unbounded height comes from a scrolling parent; measure every row then.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

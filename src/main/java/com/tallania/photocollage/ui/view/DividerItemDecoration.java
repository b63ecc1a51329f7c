/*
 * Reserves a fixed gap after every item and paints the theme's divider drawable into it.
 * getItemOffsets adds mDividerSize pixels to each item's right or bottom edge, and onDraw finds
 * the same strip again from each child's edge, margin and translation. Any orientation value other
 * than HORIZONTAL is handled as vertical in both methods.
 */
package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of a fixed size between the items of a linear RecyclerView, drawn with the theme's
 * list divider. The orientation is LinearLayoutManager.HORIZONTAL or VERTICAL.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * A single-entry attribute array, so the divider drawable is read at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private int mDividerSize;

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is released as soon as the drawable has been read, as
        // obtainStyledAttributes requires.
        a.recycle();
        mOrientation = orientation;
        mDividerSize = dividerSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no divider drawable in the theme, the gaps from getItemOffsets are still reserved
        // but stay unpainted.
        if (mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Fills the gap to the right of each item.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The divider spans the list's height inside its padding, not the child's height.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Translation is added so the divider moves with an animating item; for example, right
            // 200, rightMargin 4, translationX 10.4 and mDividerSize 2 give bounds from 214 to
            // 216.
            final int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            final int right = left + mDividerSize;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Fills the gap below each item.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            final int bottom = top + mDividerSize;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // There is no position check, so the last item also gets a trailing gap.
            outRect.set(0, 0, mDividerSize, 0);
        } else {
            outRect.set(0, 0, 0, mDividerSize);
        }
    }
}

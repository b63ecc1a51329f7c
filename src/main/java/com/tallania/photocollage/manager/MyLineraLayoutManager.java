package com.tallania.photocollage.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the sticker category strip.
 */
public class MyLineraLayoutManager extends LinearLayoutManager {
    public MyLineraLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

/*
 * Declares a RecyclerView item decoration that overrides nothing, so the inherited no-op offset
 * and draw hooks apply.
 */
package com.tallania.photocollage.itemDecoration;

import androidx.recyclerview.widget.RecyclerView;

public class StickerIndicatorDecoration extends RecyclerView.ItemDecoration {
}

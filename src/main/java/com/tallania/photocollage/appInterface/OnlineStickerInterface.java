package com.tallania.photocollage.appInterface;

import android.view.View;

/**
 * Click on a tab of the sticker indicator strip.
 */
public interface OnlineStickerInterface {

    void stickindicatoronclick(View view, int position);
}

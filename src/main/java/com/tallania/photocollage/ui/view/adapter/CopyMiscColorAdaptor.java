package com.tallania.photocollage.ui.view.adapter;

import android.content.Context;
import android.view.View;

import com.tallania.photocollage.api.IMiscColor;

import java.util.ArrayList;

/**
 * The swatch list of the picture-frame border colours; it shows and tags its items exactly as
 * MiscColorAdaptor does.
 */
public class CopyMiscColorAdaptor extends MiscColorAdaptor {

    public CopyMiscColorAdaptor(Context context, View.OnClickListener itemClickListener, ArrayList<IMiscColor> colorList, int itemWidth) {
        super(context, itemClickListener, colorList, itemWidth);
    }
}

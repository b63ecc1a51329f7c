package com.tallania.photocollage.constants;

/**
 * App-wide layout constants.
 */
public class SystemConstant {

    /**
     * Gap in pixels between the cells of the photo and template grids.
     */
    public static final int GRID_SEP = 10;
}

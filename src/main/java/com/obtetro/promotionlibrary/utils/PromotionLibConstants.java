/*
 * Holds shared constants: three string keys for a style setting and two distinct integer codes, 1
 * and 2.
 */
package com.obtetro.promotionlibrary.utils;

public class PromotionLibConstants {
    public static final String PROMOTION_LIB_SYTLE_KEY = "stylekey";
    public static final String PROMOTION_LIB_SYTLE_BLACK = "styleblack";
    public static final String PROMOTION_LIB_SYTLE_WHITE = "stylewhite";
    public static final int PRMOTION_DATA_LOAD_DONE = 1;
    public static final int PRMOTION_HIDE_LOADING_PROGRESS = 2;
}

package com.tallania.photocollage.constants;

/**
 * Fill colours that give each shape of a magazine SVG its role, and the magazine source types.
 * The colours are compared with the shapes' fill attributes ignoring case, so they are written
 * as in the SVG files, with the leading '#'. None of them matches the stick-block form
 * "#FF00xy" (xy = sequence), which SvgParseUtil and CommonUtils.isStickBlock look for.
 */
public class MagazineConstants {

    /**
     * A photo slot.
     */
    public static final String CONTENT_LAYER_COLOR_STRING = "#FF0000";

    /**
     * The upper text area (foreTextConfig).
     */
    public static final String FORE_TEXT_LAYER_COLOR_STRING = "#00FF00";

    /**
     * The lower text area (backTextConfig).
     */
    public static final String BACK_TEXT_LAYER_COLOR_STRING = "#0000FF";

    /**
     * Decoration above the photos, painted in the lace colour.
     */
    public static final String FOREGROUND_LAYER_COLOR_STRING = "#FFFFFF";

    /**
     * Decoration below the photos, painted in the lace colour; shapes without a fill get it.
     */
    public static final String BACKGROUND_LAYER_COLOR_STRING = "#000000";

    /**
     * The path the logo text is written along. Without '#' and lower-cased ("ffff00") it is also
     * the key of the logo dict in a template plist.
     */
    public static final String LOGO_STRING = "#FFFF00";

    /**
     * A shape that is only outlined.
     */
    public static final String NONE = "none";

    /**
     * Downloaded ("holiday") magazines, read from the app's files.
     */
    public static final String MAGAZINE_TYPE_ONLINE = "online";
}

/*
 * Plain mutable holder pairing one of four color kinds with two int ids; Jackson is not involved,
 * so every value comes through the setters.
 */
package com.tallania.photocollage.api;

public class IMiscColor {

    /**
     * The four kinds a color can be; misColorType holds one of them, or null until setMisColorType
     * runs.
     */
    public enum ColorType {
        EMPTY,
        PURE,
        GRADIENT,
        PATTERN
    }

    private ColorType misColorType;

    /**
     * Both int id fields start at 0 until a setter assigns them.
     */
    private int misSourceColorResId;

    public int getMiscThumbnailColorResId() {
        return miscThumbnailColorResId;
    }

    public void setMiscThumbnailColorResId(int miscThumbnailColorResId) {
        this.miscThumbnailColorResId = miscThumbnailColorResId;
    }

    /**
     * Declared after its accessors; field order has no effect on behavior.
     */
    private int miscThumbnailColorResId;

    public int getMisSourceColorResId() {
        return misSourceColorResId;
    }

    public void setMisSourceColorResId(int misSourceColorResId) {
        this.misSourceColorResId = misSourceColorResId;
    }

    public ColorType getMisColorType() {
        return misColorType;
    }

    public void setMisColorType(ColorType misColorType) {
        this.misColorType = misColorType;
    }
}

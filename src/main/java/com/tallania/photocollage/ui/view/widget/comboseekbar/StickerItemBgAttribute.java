/*
 * Plain holder for a sticker item's two colours, one for font and one for pattern, plus a tag from
 * a two-value enum, font or pattern.
 */
package com.tallania.photocollage.ui.view.widget.comboseekbar;

public class StickerItemBgAttribute {
    private int stickerFontColor;
    private int stikcerPatternColor;

    public int getStickerFontColor() {
        return stickerFontColor;
    }

    public void setStickerFontColor(int stickerFontColor) {
        this.stickerFontColor = stickerFontColor;
    }

    public int getStikcerPatternColor() {
        return stikcerPatternColor;
    }

    public void setStikcerPatternColor(int stikcerPatternColor) {
        this.stikcerPatternColor = stikcerPatternColor;
    }

    public StickerItemBgAttributeType getStickerItemBgAttributeType() {
        return stickerItemBgAttributeType;
    }

    public void setStickerItemBgAttributeType(StickerItemBgAttributeType stickerItemBgAttributeType) {
        this.stickerItemBgAttributeType = stickerItemBgAttributeType;
    }

    /**
     * Null until its setter is called, just as both colours start at 0; no setter checks the value
     * it is given.
     */
    private StickerItemBgAttributeType stickerItemBgAttributeType;

    public enum StickerItemBgAttributeType{
      STICKER_ATR_TYPE_FONT,STICKER_ATR_TYPE_PATTERN
    }
}

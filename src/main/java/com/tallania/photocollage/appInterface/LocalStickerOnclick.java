package com.tallania.photocollage.appInterface;

/**
 * Click on a built-in sticker: its position in the page and the font file its glyph comes from.
 */
public interface LocalStickerOnclick {

    void onItemClick(int position, String ttfName);
}

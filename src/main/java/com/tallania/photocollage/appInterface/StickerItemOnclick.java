package com.tallania.photocollage.appInterface;

/**
 * Click on a sticker of a downloadable pack. An empty sticker name means the pack is not
 * downloaded yet.
 */
public interface StickerItemOnclick {

    void itemClick(String templateName, String stickerName, int stickerVersion);
}

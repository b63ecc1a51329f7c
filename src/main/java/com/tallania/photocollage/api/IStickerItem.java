/*
 * Jackson root holder whose "stickerBundles" array becomes a list of IStickerBundle; the list
 * stays null when the key is missing.
 */
package com.tallania.photocollage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IStickerItem {
    @JsonProperty("stickerBundles")
    private List<IStickerBundle> stickerBundleList;

    public List<IStickerBundle> getStickerBundleList() {
        return stickerBundleList;
    }

    public void setStickerBundleList(List<IStickerBundle> stickerBundleList) {
        this.stickerBundleList = stickerBundleList;
    }


}

/*
 * Jackson-mapped entry for one sticker: a name, a URL, a plist reference and a sequence number,
 * each read from the JSON key of the same name. Instances arrive as elements of IStickerBundle's
 * content list, and the accessors pass values through without checks.
 */
package com.tallania.photocollage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ISticker {

    @JsonProperty("mediaStoreContentName")
    private String mediaStoreContentName;

    @JsonProperty("mediaStoreContentUrl")
    private String mediaStoreContentUrl;

    @JsonProperty("mediaStoreContentPlist")
    private String mediaStoreContentPlist;

    /**
     * Boxed Integer, so a missing key leaves null; unboxing that into an int, as in int s =
     * sticker.getMediaStoreContentSequence(), throws NullPointerException.
     */
    @JsonProperty("mediaStoreContentSequence")
    private Integer mediaStoreContentSequence;

    public String getMediaStoreContentName() {
        return mediaStoreContentName;
    }

    public void setMediaStoreContentName(String mediaStoreContentName) {
        this.mediaStoreContentName = mediaStoreContentName;
    }

    public String getMediaStoreContentUrl() {
        return mediaStoreContentUrl;
    }

    public void setMediaStoreContentUrl(String mediaStoreContentUrl) {
        this.mediaStoreContentUrl = mediaStoreContentUrl;
    }

    public String getMediaStoreContentPlist() {
        return mediaStoreContentPlist;
    }

    public void setMediaStoreContentPlist(String mediaStoreContentPlist) {
        this.mediaStoreContentPlist = mediaStoreContentPlist;
    }

    public Integer getMediaStoreContentSequence() {
        return mediaStoreContentSequence;
    }

    public void setMediaStoreContentSequence(Integer mediaStoreContentSequence) {
        this.mediaStoreContentSequence = mediaStoreContentSequence;
    }
}

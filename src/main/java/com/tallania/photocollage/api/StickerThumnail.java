/*
 * Jackson-mapped thumbnail entry inside an IStickerBundle, holding a URL and a type name read from
 * the two "mediaStoreThumbnail…" keys.
 */
package com.tallania.photocollage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StickerThumnail {

    @JsonProperty("mediaStoreThumbnailUrl")
    private String mediaStoreThumbnailUrl;

    /**
     * The type name is free text, and no fixed set of values is enforced here.
     */
    @JsonProperty("mediaStoreThumbnailTypeName")
    private String mediaStoreThumbnailTypeName;

    public String getMediaStoreThumbnailUrl() {
        return mediaStoreThumbnailUrl;
    }

    public void setMediaStoreThumbnailUrl(String mediaStoreThumbnailUrl) {
        this.mediaStoreThumbnailUrl = mediaStoreThumbnailUrl;
    }

    public String getMediaStoreThumbnailTypeName() {
        return mediaStoreThumbnailTypeName;
    }

    public void setMediaStoreThumbnailTypeName(String mediaStoreThumbnailTypeName) {
        this.mediaStoreThumbnailTypeName = mediaStoreThumbnailTypeName;
    }

}

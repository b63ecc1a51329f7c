/*
 * Jackson data holder for one sticker bundle, the element type of IStickerItem's "stickerBundles"
 * list. It carries store metadata as strings plus two nested lists: content entries (ISticker) and
 * thumbnails (StickerThumnail). Jackson fills each field through its @JsonProperty key, and the
 * getters and setters pass values through with no checks. The setters store the given list
 * reference itself, so later changes to that list show through this object.
 */
package com.tallania.photocollage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IStickerBundle {

    /**
     * The price is kept as text exactly as received, and no parsing or currency handling happens
     * here.
     */
    @JsonProperty("mediaStoreItemPrice")
    private String mediaStoreItemPrice;

    @JsonProperty("mediaStoreItemName")
    private String mediaStoreItemName;

    @JsonProperty("mediaStoreItemPkgThumbnailIcon")
    private String mediaStoreItemPkgThumbnailIcon;

    @JsonProperty("mediaStoreItemPkgThumbnailBanner")
    private String mediaStoreItemPkgThumbnailBanner;

    /**
     * The "iPad" suffix is part of the JSON key and must match the input exactly.
     */
    @JsonProperty("mediaStoreItemPkgThumbnailiPad")
    private String mediaStoreItemPkgThumbnailiPad;

    @JsonProperty("mediaStoreItemDes")
    private String mediaStoreItemDes;

    @JsonProperty("mediaStoreItemBundleId")
    private String mediaStoreItemBundleId;

    @JsonProperty("mediaStoreItemTypeName")
    private String mediaStoreItemTypeName;

    /**
     * Read verbatim from "mediaStoreItemDecount" as a string, with no numeric conversion.
     */
    @JsonProperty("mediaStoreItemDecount")
    private String mediaStoreItemDecount;

    /**
     * The explicit null matches the default, so a bundle without this key keeps null rather than
     * an empty list, and readers must null-check before iterating.
     */
    @JsonProperty("mediaStoreItemContentList")
    private List<ISticker> mediaStoreItemContentList = null;

    /**
     * The JSON key "mediaStoreItemThumbnailList" differs from the field name, so renaming the
     * field does not change the key read; only the annotation sets it.
     */
    @JsonProperty("mediaStoreItemThumbnailList")
    private List<StickerThumnail> stickerThumnails = null;

    /**
     * isNew, sequence and isFeature are strings here, whereas ITemplateBundle types the same keys
     * as Boolean and Integer, so any numeric or true/false reading is left to the caller.
     */
    @JsonProperty("isNew")
    private String isNew;

    @JsonProperty("sequence")
    private String sequence;

    @JsonProperty("isFeature")
    private String isFeature;

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getIsFeature() {
        return isFeature;
    }

    public void setIsFeature(String isFeature) {
        this.isFeature = isFeature;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<StickerThumnail> getStickerThumnails() {
        return stickerThumnails;
    }

    public void setStickerThumnails(List<StickerThumnail> stickerThumnails) {
        this.stickerThumnails = stickerThumnails;
    }

    /**
     * Returns the stored content list, which may be null.
     */
    public List<ISticker> getMediaStoreItemContentList() {
        return mediaStoreItemContentList;
    }

    public void setMediaStoreItemContentList(List<ISticker> mediaStoreItemContentList) {
        this.mediaStoreItemContentList = mediaStoreItemContentList;
    }

    public String getMediaStoreItemPrice() {
        return mediaStoreItemPrice;
    }

    public void setMediaStoreItemPrice(String mediaStoreItemPrice) {
        this.mediaStoreItemPrice = mediaStoreItemPrice;
    }

    public String getMediaStoreItemName() {
        return mediaStoreItemName;
    }

    public void setMediaStoreItemName(String mediaStoreItemName) {
        this.mediaStoreItemName = mediaStoreItemName;
    }

    public String getMediaStoreItemPkgThumbnailIcon() {
        return mediaStoreItemPkgThumbnailIcon;
    }

    public void setMediaStoreItemPkgThumbnailIcon(String mediaStoreItemPkgThumbnailIcon) {
        this.mediaStoreItemPkgThumbnailIcon = mediaStoreItemPkgThumbnailIcon;
    }

    public String getMediaStoreItemPkgThumbnailBanner() {
        return mediaStoreItemPkgThumbnailBanner;
    }

    public void setMediaStoreItemPkgThumbnailBanner(String mediaStoreItemPkgThumbnailBanner) {
        this.mediaStoreItemPkgThumbnailBanner = mediaStoreItemPkgThumbnailBanner;
    }

    public String getMediaStoreItemPkgThumbnailiPad() {
        return mediaStoreItemPkgThumbnailiPad;
    }

    public void setMediaStoreItemPkgThumbnailiPad(String mediaStoreItemPkgThumbnailiPad) {
        this.mediaStoreItemPkgThumbnailiPad = mediaStoreItemPkgThumbnailiPad;
    }

    public String getMediaStoreItemDes() {
        return mediaStoreItemDes;
    }

    public void setMediaStoreItemDes(String mediaStoreItemDes) {
        this.mediaStoreItemDes = mediaStoreItemDes;
    }

    public String getMediaStoreItemBundleId() {
        return mediaStoreItemBundleId;
    }

    public void setMediaStoreItemBundleId(String mediaStoreItemBundleId) {
        this.mediaStoreItemBundleId = mediaStoreItemBundleId;
    }

    public String getMediaStoreItemTypeName() {
        return mediaStoreItemTypeName;
    }

    public void setMediaStoreItemTypeName(String mediaStoreItemTypeName) {
        this.mediaStoreItemTypeName = mediaStoreItemTypeName;
    }

    public String getMediaStoreItemDecount() {
        return mediaStoreItemDecount;
    }

    public void setMediaStoreItemDecount(String mediaStoreItemDecount) {
        this.mediaStoreItemDecount = mediaStoreItemDecount;
    }
}

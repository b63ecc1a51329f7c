/*
 * Jackson data holder for one template bundle: store metadata strings, a list of ITemplate
 * entries, and sequence, new and feature values. It is the element type of IHoliday's
 * "templateBundles" list, so a parsed holiday leads to its bundles and each bundle to its
 * templates. The accessors pass values through unchanged, and the setters keep the caller's
 * references, lists included.
 */
package com.tallania.photocollage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ITemplateBundle {

    /**
     * These metadata keys match those of IStickerBundle and are likewise kept as strings, price
     * included.
     */
    @JsonProperty("mediaStoreItemPrice")
    private String mediaStoreItemPrice;

    @JsonProperty("mediaStoreItemName")
    private String mediaStoreItemName;

    @JsonProperty("mediaStoreItemPkgThumbnailIcon")
    private String mediaStoreItemPkgThumbnailIcon;

    @JsonProperty("mediaStoreItemPkgThumbnailBanner")
    private String mediaStoreItemPkgThumbnailBanner;

    @JsonProperty("mediaStoreItemPkgThumbnailiPad")
    private String mediaStoreItemPkgThumbnailiPad;

    @JsonProperty("mediaStoreItemDes")
    private String mediaStoreItemDes;

    @JsonProperty("mediaStoreItemBundleId")
    private String mediaStoreItemBundleId;

    @JsonProperty("mediaStoreItemTypeName")
    private String mediaStoreItemTypeName;

    /**
     * Read verbatim from "mediaStoreItemDecount", with no numeric conversion.
     */
    @JsonProperty("mediaStoreItemDecount")
    private String mediaStoreItemDecount;

    /**
     * Null when the key is absent; the setter stores the caller's list reference, so later edits
     * to that list are visible here.
     */
    @JsonProperty("mediaStoreItemTemplateList")
    private List<ITemplate> mediaStoreItemTemplateList;

    /**
     * Typed Integer and Boolean here, unlike IStickerBundle's strings for the same keys; each is
     * null when its key is missing, and unboxing that null throws NullPointerException.
     */
    @JsonProperty("sequence")
    private Integer sequence;

    @JsonProperty("isNew")
    private Boolean isNew;

    @JsonProperty("isFeature")
    private Boolean isFeature;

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

    public List<ITemplate> getMediaStoreItemTemplateList() {
        return mediaStoreItemTemplateList;
    }

    public void setMediaStoreItemTemplateList(List<ITemplate> mediaStoreItemTemplateList) {
        this.mediaStoreItemTemplateList = mediaStoreItemTemplateList;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * The getter and setter drop the "is" prefix, while the JSON key still comes from the field
     * annotation "isNew".
     */
    public Boolean getNew() {
        return isNew;
    }

    public void setNew(Boolean aNew) {
        isNew = aNew;
    }

    /**
     * The same pattern holds for isFeature: the accessors are getFeature and setFeature, and the
     * key is "isFeature".
     */
    public Boolean getFeature() {
        return isFeature;
    }

    public void setFeature(Boolean feature) {
        isFeature = feature;
    }
}

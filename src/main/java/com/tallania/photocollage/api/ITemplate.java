/*
 * Jackson-mapped description of a single template: a name, three URLs (thumbnail, preview,
 * content), a ratio kept as text, a photo count, a sequence number and a free flag. Instances sit
 * in ITemplateBundle's template list, and the accessors pass values through unchanged without
 * validation.
 */
package com.tallania.photocollage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ITemplate {

    @JsonProperty("mediaStoreTemplateName")
    private String mediaStoreTemplateName;

    @JsonProperty("mediaStoreTemplateThumbnailUrl")
    private String mediaStoreTemplateThumbnailUrl;

    @JsonProperty("mediaStoreTemplatePreviewUrl")
    private String mediaStoreTemplatePreviewUrl;

    @JsonProperty("mediaStoreTemplateContentUrl")
    private String mediaStoreTemplateContentUrl;

    /**
     * The ratio stays a string, and no parsing of it is done in this class.
     */
    @JsonProperty("mediaStoreTemplateRatio")
    private String mediaStoreTemplateRatio;

    /**
     * Photo count, sequence and the free flag are boxed, so an absent key leaves null; int n =
     * template.getMediaStoreTemplatePhotoCount() then throws NullPointerException on unboxing.
     */
    @JsonProperty("mediaStoreTemplatePhotoCount")
    private Integer mediaStoreTemplatePhotoCount;

    @JsonProperty("sequence")
    private Integer sequence;

    /**
     * Boolean rather than boolean, so three states exist: true, false and null when the key was
     * missing.
     */
    @JsonProperty("isFreeTemplate")
    private Boolean isFreeTemplate;

    public String getMediaStoreTemplateName() {
        return mediaStoreTemplateName;
    }

    public void setMediaStoreTemplateName(String mediaStoreTemplateName) {
        this.mediaStoreTemplateName = mediaStoreTemplateName;
    }

    public String getMediaStoreTemplateThumbnailUrl() {
        return mediaStoreTemplateThumbnailUrl;
    }

    public void setMediaStoreTemplateThumbnailUrl(String mediaStoreTemplateThumbnailUrl) {
        this.mediaStoreTemplateThumbnailUrl = mediaStoreTemplateThumbnailUrl;
    }

    public String getMediaStoreTemplatePreviewUrl() {
        return mediaStoreTemplatePreviewUrl;
    }

    public void setMediaStoreTemplatePreviewUrl(String mediaStoreTemplatePreviewUrl) {
        this.mediaStoreTemplatePreviewUrl = mediaStoreTemplatePreviewUrl;
    }

    public String getMediaStoreTemplateContentUrl() {
        return mediaStoreTemplateContentUrl;
    }

    public void setMediaStoreTemplateContentUrl(String mediaStoreTemplateContentUrl) {
        this.mediaStoreTemplateContentUrl = mediaStoreTemplateContentUrl;
    }

    public String getMediaStoreTemplateRatio() {
        return mediaStoreTemplateRatio;
    }

    public void setMediaStoreTemplateRatio(String mediaStoreTemplateRatio) {
        this.mediaStoreTemplateRatio = mediaStoreTemplateRatio;
    }

    public Integer getMediaStoreTemplatePhotoCount() {
        return mediaStoreTemplatePhotoCount;
    }

    public void setMediaStoreTemplatePhotoCount(Integer mediaStoreTemplatePhotoCount) {
        this.mediaStoreTemplatePhotoCount = mediaStoreTemplatePhotoCount;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * The accessor pair drops the "is" prefix, while the field's annotation still names the JSON
     * key "isFreeTemplate".
     */
    public Boolean getFreeTemplate() {
        return isFreeTemplate;
    }

    /**
     * The parameter name differs from the field, so the field is assigned without "this.".
     */
    public void setFreeTemplate(Boolean freeTemplate) {
        isFreeTemplate = freeTemplate;
    }
}

package com.obtetro.filter.api;

import java.util.List;

/**
 * One step of a filter, an element of the JSON array in "filter/<pkg>/<filterName>/filter.json".
 * The type is written by constant name, e.g. "FILTER_TYPE_LOOKUP". Element 0 of the params is a
 * String: an image file name for the lookup and blend types, a number for brightness, contrast
 * and beauty, and an "r,g,b" colour for the vignette.
 */
public class IGPFilterConfig {

    public enum FilterType {
        FILTER_TYPE_LOOKUP,
        FILTER_TYPE_BLEND_SCREEN,
        FILTER_TYPE_BLEND_MULTIPLE,
        FILTER_TYPE_BLEND_OVERLAY,
        FILTER_TYPE_BLEND_LIGHTEN,
        FILTER_TYPE_BLEND_COLORBURN,
        FILTER_TYPE_BLEND_EXCLUSION,
        FILTER_TYPE_BLEND_HARDLIGHT,
        FILTER_TYPE_BLEND_SOFTLIGHT,
        FILTER_TYPE_BRIGHTNESS,
        FILTER_TYPE_CONTRAST,
        FILTER_TYPE_VIGNETTE,
        FILTER_TYPE_BEAUTY
    }

    private FilterType filterType;
    private List<Object> filterParams;

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public List<Object> getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(List<Object> filterParams) {
        this.filterParams = filterParams;
    }
}

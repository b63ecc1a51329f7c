/*
 * Holds one filter package: its name, description and the names of its filters as read from JSON,
 * plus the built filter objects, which @JsonIgnore keeps out of JSON reading and writing.
 */
package com.obtetro.filter.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.obtetro.filter.customize.ObteTroGPUImageFilter;

import java.util.List;

/**
 * A filter package, read from "filter/<pkg>/Package.json". The filter list is not part of the
 * JSON; ObteTroFilterFactory fills it from the filter names.
 */
public class IGPFilterPkg {

    private String packageName;
    private String packageDescription;
    /**
     * Each name is the folder under this package that holds that filter's filter.json.
     */
    private List<String> filterNames;

    @JsonIgnore
    private List<ObteTroGPUImageFilter> filterList;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageDescription() {
        return packageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        this.packageDescription = packageDescription;
    }

    public List<String> getFilterNames() {
        return filterNames;
    }

    public void setFilterNames(List<String> filterNames) {
        this.filterNames = filterNames;
    }

    /**
     * Null until something calls setFilterList, since reading the JSON never sets this field.
     */
    public List<ObteTroGPUImageFilter> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<ObteTroGPUImageFilter> filterList) {
        this.filterList = filterList;
    }
}

/*
 * Jackson data holder for a JSON object whose "templateBundles" array is read into a list of
 * ITemplateBundle entries.
 */
package com.tallania.photocollage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class IHoliday {

    /**
     * Stays null when the input has no "templateBundles" key.
     */
    @JsonProperty("templateBundles")
    private List<ITemplateBundle> templateBundleList;

    public List<ITemplateBundle> getTemplateBundleList() {
        return templateBundleList;
    }

    public void setTemplateBundleList(List<ITemplateBundle> templateBundleList) {
        this.templateBundleList = templateBundleList;
    }


}

package com.obtetro.filter.config;

/**
 * The filter packages the app ships under assets/filter/, in the order they are listed.
 */
public class ObteTroFilterConfig {

    /**
     * "Daybreak" and "Vintage" are the paid packages (SvgMainEditorActivity.doFilterEffect).
     */
    public static String[] loadFilterPkgNames() {
        return new String[]{"Film", "Daybreak", "Vintage"};
    }
}

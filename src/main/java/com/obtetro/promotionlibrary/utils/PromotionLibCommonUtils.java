package com.obtetro.promotionlibrary.utils;

import java.util.Locale;

/**
 * Helpers of the promotion library.
 */
public class PromotionLibCommonUtils {

    /**
     * The device locale as sent in the "clientLang" request parameter: "language_COUNTRY", e.g.
     * "zh_CN", or only the language, e.g. "en", when no country is set.
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (country == null || country.equals("")) {
            return language;
        }
        return language + "_" + country;
    }
}

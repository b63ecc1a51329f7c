package com.tallania.photocollage.constants;

/**
 * Event and parameter names of the Flurry analytics events.
 */
public class FlurryConstants {

    public static final String EVENT_PURCHASE_REFERENCE = "purchase_reference";

    public static final String EVENT_PURCHASE_RESULT = "purchase_result";

    public static final String PARAM_PURCHASE_RESULT_SUCCESS = "success";
}

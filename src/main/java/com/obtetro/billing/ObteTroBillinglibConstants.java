/*
 * Defines the int codes that the managers put in Message.what when posting to the caller's
 * Handler. Codes 1 to 3 report initialization, and codes 4 to 11 report payment and restore
 * outcomes.
 */
package com.obtetro.billing;

public class ObteTroBillinglibConstants {


    public static final int HANDLER_INIT_INPROGRESS = 1;
    public static final int HANDLER_INIT_SUCCESS = 2;
    public static final int HANDLER_INIT_FAILED=3;

    public static final int HANDLER_PAY_SUCCESS=4;
    public static final int HANDLER_PAY_FAILED=5;
    public static final int HANDLER_PAY_PENDING=6;
    public static final int HANDLER_PAY_CANCEL=7;
    public static final int HANDLER_PAY_ERROR=8;
    public static final int HANDLER_PAY_REFUND=9;
    public static final int HANDLER_PAY_EXPIRED=10;
    public static final int HANDLER_PAY_ALREDYOWN=11;
}

package com.dorratia.cdk;

public class Constants {
    /**
     * Preferences key of the cached OAID.
     */
    public static final String OAID_PARM = "oaid_parm";
}

/*
 * Plain error record with a numeric code and a readable message, both public.
 */
package com.caltetro.adlib.common;

public class AdError {

    public int code;
    public String message;
}

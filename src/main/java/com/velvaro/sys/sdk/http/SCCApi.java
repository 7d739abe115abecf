/*
 * Fixed HTTPS addresses of two ShunChen server pages: one for binding a name and ID card, and one
 * for the customer centre.
 */
package com.velvaro.sys.sdk.http;

/**
 * The ShunChen server's addresses.
 */
public class SCCApi {
    public static final String BIND_NAMEIDCARD = "https://sdk.provider.example/api/bindNameIdCard.html";
    public static final String CUSTOMER_CENTER = "https://sdk.provider.example/api/customerCenter.html";
}

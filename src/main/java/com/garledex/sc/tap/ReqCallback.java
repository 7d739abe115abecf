/*
 * Receives a URL and its response body, or null on any failure.
 */
package com.garledex.sc.tap;

interface ReqCallback{
    void callback(String url, byte[] data);
}

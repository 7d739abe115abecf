/*
 * Receives a downloaded URL and whether its file was saved.
 */
package com.garledex.sc.tap;

interface ResCallback{
    void callback(String url, Boolean r);
}

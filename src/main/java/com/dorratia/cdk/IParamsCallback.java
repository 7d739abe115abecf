/*
 * Result of a parameter request: success carries the data as JSON, and fail carries nothing.
 */
package com.dorratia.cdk;

import org.json.JSONObject;

/**
 * Result of AbstractSDK.getParams.
 */
public interface IParamsCallback {
    void success(JSONObject data);

    void fail();
}

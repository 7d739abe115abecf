package com.dorratia.cdk;

/**
 * The platform SDK's name for the same resource-id lookup as the ShunChen ResourceUtils.
 */
public class ResourcesUtils extends com.velvaro.sys.sdk.utils.ResourceUtils {
}

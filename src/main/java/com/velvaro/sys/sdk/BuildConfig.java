package com.velvaro.sys.sdk;

// The build's config for this package (as a build would generate it).
public final class BuildConfig {
    public static final boolean LOG_DEBUG = true;
}

package com.sylarix.sdk.chinacommon;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.sylarix.sdk.chinacommon";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_APP = "xiaomi";
    public static final String BUILD_TYPE_APP = "production";
}

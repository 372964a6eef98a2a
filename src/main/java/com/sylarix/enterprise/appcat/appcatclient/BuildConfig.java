package com.sylarix.enterprise.appcat.appcatclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.sylarix.enterprise.appcat.appcatclient";
  public static final String BUILD_TYPE = "safeAppcat";
  public static final String TIMESTAMP = "2023-12-22 23:37:05";
}

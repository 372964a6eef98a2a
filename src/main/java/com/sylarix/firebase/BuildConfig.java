package com.sylarix.firebase;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sylarix.firebase";
  public static final String BUILD_TYPE = "release";
  public static final String FIREBASE_VERSION = "18.0.0";
}

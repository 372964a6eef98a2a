package com.sylarix.fishdomdd;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.habby.cnfishdom.mi";
  public static final String BUILD_TYPE = "production";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 433077030;
  public static final String VERSION_NAME = "7.7.3";
  public static final String hbfd_af_store = "xiaomi";
  public static final String hbfd_buildTime = "2023 12-22 23:37";
  public static final String hbfd_channel_id = "3";
}

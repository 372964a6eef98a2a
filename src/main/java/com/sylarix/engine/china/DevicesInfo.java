package com.sylarix.engine.china;

/**
 * Shared static fields with no locking; the empty strings and zeros stay until something assigns
 * them.
 */
public class DevicesInfo {
    public static String appBundle = "";
    public static String appVersion = "";
    public static int appVersionCode = 0;
    public static String systemLanguage = "";
    public static String appLanguage = "";
    public static String deviceId = "";
    public static int os = 2;
    public static String osVersion = "";
    public static String deviceModel = "";
    public static String deviceBrand = "";
}

package com.selvivex.xmandroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvivex.xmandroid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selvivexProduction";
  public static final int VERSION_CODE = 7100696;
  public static final String VERSION_NAME = "10.13.2";
  public static final boolean TRACKING_ENABLED = true;
  public static final boolean SENTRY_ENABLED = true;
  public static final boolean XM6_SERVER_IS_SECURE = true;
  public static final String XM6_SERVER_PORT = "443";
  public static final String XM6_SERVER = "server-v6.example";
  public static final String TEMP_FOLDER = "/XM6/XMReality6/temp/";
  public static final int VERSION_MAJOR = 10;
  public static final int VERSION_MINOR = 13;
  public static final int VERSION_PATCH = 2;
  public static final int BUILD_NUMBER_FOR_LIB = 696;
  public static final String BUILD_NUMBER = "696";
  public static final String BUILD_TIME = "2025-09-05 08:13:18 UTC";
  public static final String GIT_SHA = "edba6e9";
  public static final String APP_VERSION = "10.13.2-1";
  public static final String FLAVOR_brand = "selvivex";
  public static final String FLAVOR_tier = "production";
}

package com.velvatro.ap.worldbattle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.topwar.gp.vn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplayvietGlobal";
  public static final int VERSION_CODE = 948;
  public static final String VERSION_NAME = "1.526.0";
  // Field from product flavor: googleplayviet
  public static final String FLAVOR_channel = "googleplayviet";
  // Field from product flavor: global
  public static final String FLAVOR_region = "global";
}

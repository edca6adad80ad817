package com.dorbevex.stealthshooter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorbevex.stealthshooter";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1175;
  public static final String VERSION_NAME = "1.17.5";
}

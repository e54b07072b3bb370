package com.brivimex.scanner2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivimex.scanner2";
  public static final String BUILD_TYPE = "master";
  public static final int VERSION_CODE = 2122042016;
  public static final String VERSION_NAME = "2122042016";
  public static final String UPDATE_URL = "https://updates.example/android/scanner2.apk";
  public static final String UPDATE_CHECK_URL = "https://updates.example/android/SCANNER2";
}

package com.veldatix.fc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.veldatix.fc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 581;
  public static final String VERSION_NAME = "1.0";
}

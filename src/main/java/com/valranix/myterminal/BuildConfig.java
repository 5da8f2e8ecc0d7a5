package com.valranix.myterminal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 40901;
  public static final String VERSION_NAME = "4.9.1";

  public static final String APPLICATION_ID = "com.valranix.myterminal";

  public static final String BUILD_TYPE = "release";
}

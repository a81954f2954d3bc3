package de.solvaren.tracker;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "de.solvaren.tracker";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUGGER = false;

  public static final String SDK_VERSION_NAME = "7.2.5";

  public static final long SDK_VERSION_CODE = 230070205L;
}

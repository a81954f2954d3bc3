package com.peldaria.qummute;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean ENABLE_GOOGLE_ANALYTICS = true;
    public static final String APPLICATION_ID = "com.example.transitapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "TransitApp";
    public static final int VERSION_CODE = 124;
    public static final String VERSION_NAME = "8.0.0";
    public static final String API_KEY = "YOUR_API_KEY";
}

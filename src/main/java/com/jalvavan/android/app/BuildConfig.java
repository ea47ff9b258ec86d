package com.jalvavan.android.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jalvavan.android.y";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavor_wandoujia";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "";
    public static final boolean LOG_TO_FILE = false;
}

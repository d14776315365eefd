package com.weltazo.app;

public final class BuildConfig {

    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.weltazo.app";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static String VERSION_NAME = "2.0.1";
    public final static int VERSION_CODE = 39;

    public final static boolean LOG_ENABLED = false;
}

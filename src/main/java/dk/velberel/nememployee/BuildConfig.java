package dk.velberel.nememployee;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "dk.velberel.nememployee.pme";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "pme";
    public static final int VERSION_CODE = 47;
    public static final String VERSION_NAME = "0.4.0.47-1ce742a";
}

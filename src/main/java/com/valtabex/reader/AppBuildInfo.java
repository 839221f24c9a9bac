/*
 * Build identity constants for the release build, fixed at compile time and read through static
 * access without creating an instance.
 */
package com.valtabex.reader;

public final class AppBuildInfo {

    public static final String packageName = "com.ledu.txtnovelreader";
    public static final String buildType = "release";
    public static final String channel = "GooglePlay";
    public static final int versionCode = 490;
    public static final String versionName = "4.9.0";
    public static final boolean debugMode = false;
}

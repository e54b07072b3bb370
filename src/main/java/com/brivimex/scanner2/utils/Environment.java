/*
 * Static checks that tell which build variant the app was built as, so callers can branch on it.
 */
package com.brivimex.scanner2.utils;

import com.brivimex.scanner2.BuildConfig;

/**
 * Each check compares the build's BuildConfig.BUILD_TYPE with one BuildType's lowercase value.
 */
public class Environment {
    public static boolean isMaster(){
        // String equality is case-sensitive, so a BUILD_TYPE of "Master" would fail every check
        // here.
        return BuildConfig.BUILD_TYPE.equals(BuildType.MASTER.getValue());
    }

    public static boolean isStaging(){
        return BuildConfig.BUILD_TYPE.equals(BuildType.STAGING.getValue());
    }

    public static boolean isDevelop(){
        return BuildConfig.BUILD_TYPE.equals(BuildType.DEVELOP.getValue());
    }

    public static boolean isLocal(){
        return BuildConfig.BUILD_TYPE.equals(BuildType.LOCAL.getValue());
    }
}

package com.brivimex.scanner2.utils;

/**
 * Each check compares the fixed string "master" with one BuildType's lowercase value.
 */
public class Environment {
    public static boolean isMaster(){
        return "master".equals(BuildType.MASTER.getValue());
    }

    public static boolean isStaging(){
        return "master".equals(BuildType.STAGING.getValue());
    }

    public static boolean isDevelop(){
        return "master".equals(BuildType.DEVELOP.getValue());
    }

    public static boolean isLocal(){
        return "master".equals(BuildType.LOCAL.getValue());
    }
}

/*
 * Lists the build variants; getValue lowercases a name, e.g. MASTER gives "master".
 */
package com.brivimex.scanner2.utils;

import java.util.Locale;

public enum BuildType {
    MASTER, STAGING, DEVELOP, LOCAL;

    public String getValue() {
        return this.toString().toLowerCase(Locale.ROOT);
    }
}

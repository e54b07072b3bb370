/*
 * Tags Crashlytics reports with the device UUID as user id and a URL under custom key "env"; init
 * sets both.
 */
package com.brivimex.scanner2.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsHelper {

    fun init(url: String) {
        setUserId()
        setEnvironment(url)
    }

    fun setEnvironment(url: String) {
        FirebaseCrashlytics.getInstance().setCustomKey("env", url)
    }

    fun setUserId() {
        FirebaseCrashlytics.getInstance().setUserId(SerialUtils.getUuid())
    }
}

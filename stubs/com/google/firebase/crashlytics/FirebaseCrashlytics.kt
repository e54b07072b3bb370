// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: the cloud service cannot be reached here; writes what it is given to the Android log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "Recorded exception", throwable)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun setCustomKey(key: String, value: String) {
        Log.i(TAG, "Custom key $key = $value")
    }

    fun setUserId(identifier: String) {
        Log.i(TAG, "User id = $identifier")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val INSTANCE = FirebaseCrashlytics()

        fun getInstance(): FirebaseCrashlytics = INSTANCE
    }
}

/*
 * Reads and writes a few app-level settings through PreferenceUtils and chooses a bridge token by
 * environment.
 */
package com.brivimex.scanner2.utils

class PreferenceHelper(private val preferences: PreferenceUtils) {
    companion object {
        private const val NOTIFICATION_TOKEN = "notification_token"
        private const val KEY_PM_BRIDGE_TOKEN_PROD = "pm_bridge_token_prod"
        private const val KEY_PM_BRIDGE_TOKEN_TEST = "pm_bridge_token_test"
    }

    /**
     * Derives the environment from the stored DB URL, or from a built-in URL when none is saved,
     * via TextUtils.extractEnvironment.
     */
    fun environment(): String{
        val dbUrl = preferences.load(PreferenceUtils.KEY_DB_URL, "https://test.backend.example/api/v3/")
        return TextUtils.extractEnvironment(dbUrl)
    }

    var notificationToken: String?
        get() = preferences.opt(NOTIFICATION_TOKEN)
        set(token) {
            // Saving null removes the key, since SharedPreferences treats putting a null string as
            // a removal.
            preferences.save(NOTIFICATION_TOKEN, token)
        }


    /**
     * Chosen from Environment.isMaster() on every read; nothing is stored.
     */
    val pmBridgeToken: String
        get() = if(Environment.isMaster())
            "PM_BRIDGE_TOKEN_PROD_PLACEHOLDER"
        else
            "PM_BRIDGE_TOKEN_TEST_PLACEHOLDER"
}

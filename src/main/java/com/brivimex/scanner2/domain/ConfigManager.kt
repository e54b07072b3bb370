/*
 * Persists the server URL, auth key, selected scan type index and current file id in the app's
 * default shared preferences, each under a fixed key. save fills URL and key from an authorization
 * scan result, hasConfig reports whether both are set, and clearConfig removes them along with the
 * file id. Every URL write appends a trailing slash when it is missing, and every write goes
 * through apply, which updates memory at once and writes to disk asynchronously.
 */
package com.brivimex.scanner2.domain

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.brivimex.scanner2.domain.model.ScanResult

class ConfigManager(context: Context) {
    /**
     * SHARED PREF VARIABLES
     */
    private val configPref = PreferenceManager.getDefaultSharedPreferences(context)
    private var _sharedPrefAuthKey = "key"
    private var _sharedPrefUrl = "db_url"
        set(value) {
            val url = if (value.endsWith("/")) {
                value
            } else {
                "$value/"
            }

            val pref = configPref.edit()
            pref.putString(_sharedPrefUrl, url)
            pref.apply()
        }
    private var _sharedPrefSelectedScanType = "selected_scan_type"
    private var _sharedPrefCurrentFileId = "current_file_id"

    fun save(result: ScanResult) {

        val pref: SharedPreferences.Editor = configPref.edit()

        // Only authorization-key results change anything; any other type applies an empty edit.
        if (result.qrType == ScanResult.AUTHORIZATION_KEY) {
            pref.putString(_sharedPrefAuthKey, result.key)

            // Throws if such a result has no URL; a URL ending in api/v3 is stored as api/v3/.
            var url: String = result.url!!
            url = if (url.endsWith("/")) {
                url
            } else {
                "$url/"
            }
            pref.putString(_sharedPrefUrl, url)
        }
        pref.apply()
    }

    fun hasConfig(): Boolean {
        // Because the URL getter falls back to a non-empty default and this class never stores an
        // empty URL, the result in practice follows the auth key.
        return urlPref.isNotEmpty() && authKeyPref.isNotEmpty()
    }

    fun clearConfig() {
        clearAuthKeyPref()
        clearUrlPref()
        // The selected scan type index is left untouched.
        clearCurrentFileId()
    }

    var selectedScanType: Int
        get() {
            // Both this and currentFileId read 0 when nothing is stored, including after
            // clearCurrentFileId.
            return configPref.getInt(_sharedPrefSelectedScanType, 0)
        }
        set(index) {
            val pref = configPref.edit()
            pref.putInt(_sharedPrefSelectedScanType, index)
            pref.apply()
        }

    var currentFileId: Int
        get() {
            return configPref.getInt(_sharedPrefCurrentFileId, 0)
        }
        set(fileId) {
            val pref = configPref.edit()
            pref.putInt(_sharedPrefCurrentFileId, fileId)
            pref.apply()
        }

    fun clearCurrentFileId() {
        val pref = configPref.edit()
        pref.remove(_sharedPrefCurrentFileId)
        pref.apply()
    }

    var authKeyPref: String
        get() {
            return configPref.getString(_sharedPrefAuthKey, "")!!
        }
        set(key) {
            val pref = configPref.edit()
            pref.putString(_sharedPrefAuthKey, key)
            pref.apply()
        }

    var urlPref: String
        get() {
            return configPref.getString(_sharedPrefUrl, "https://test.api-host.example/api/v3/")!!
        }
        set(url) {

            var url = url
            url = if (url.endsWith("/")) {
                url
            } else {
                "$url/"
            }

            val pref = configPref.edit()
            pref.putString(_sharedPrefUrl, url)
            pref.apply()
        }


    fun clearUrlPref() {
        val pref = configPref.edit()
        pref.remove(_sharedPrefUrl)
        pref.apply()
    }

    fun clearAuthKeyPref() {
        val pref = configPref.edit()
        pref.remove(_sharedPrefAuthKey)
        pref.apply()
    }

}

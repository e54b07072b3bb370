/*
 * Singleton wrapper over the app's default SharedPreferences that offers typed save, load and
 * remove calls keyed by strings. Writes use apply, so the in-memory values change at once and
 * reach disk in the background.
 */
package com.brivimex.scanner2.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.brivimex.scanner2.injection.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreferenceUtils @Inject constructor(
    @ApplicationContext context: Context) {
    companion object{
        val KEY_NEW_VERSION = "new_version"
        val KEY_UPDATED_AT = "updated_at"
        val KEY_DB_URL = "db_url"
    }

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun save(key: String, value: String?) {
        val edit = preferences.edit()
        edit.putString(key, value)
        edit.apply()
    }

    /**
     * getString returns defValue when the key is absent, so the non-null assertion holds for keys
     * stored as strings. A key stored with another type makes getString throw ClassCastException.
     */
    fun load(key: String, defValue: String): String =
        preferences.getString(key, defValue)!!

    /**
     * Returns null, not a default, when the key is absent.
     */
    fun opt(key: String): String? =
        preferences.getString(key, null)

    fun save(key: String, value: Boolean) {
        val edit = preferences.edit()
        edit.putBoolean(key, value)
        edit.apply()
    }

    fun load(key: String, defValue: Boolean) =
        preferences.getBoolean(key, defValue)

    fun save(key: String, value: Int) {
        val edit = preferences.edit()
        edit.putInt(key, value)
        edit.apply()
    }

    fun load(key: String, defValue: Int) =
        preferences.getInt(key, defValue)

    fun contains(key: String) =
        preferences.contains(key)

    /**
     * Opens an editor only when the key exists, so removing a missing key writes nothing.
     */
    fun remove(key: String) {
        if (contains(key)){
            val edit = preferences.edit()
            edit.remove(key)
            edit.apply()
        }
    }

    /**
     * Read-and-clear for a boolean flag: returns the stored value, or base if the key is absent,
     * then deletes the key. For example, a stored true returns true, and later loads see only the
     * default.
     */
    fun remove(key: String, base: Boolean):Boolean {
        val result = load(key, base)
        val edit = preferences.edit()
        edit.remove(key)
        edit.apply()
        return result
    }
}

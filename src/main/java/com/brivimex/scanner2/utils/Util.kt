/*
 * Stateless helpers. isJSON tries the text first as a JSON object, then as a JSON array.
 * getVersion returns the installed package's versionName. isNetworkAvailable is true only when an
 * active network exists and reports itself connected.
 */
package com.brivimex.scanner2.utils

import android.content.Context
import android.net.ConnectivityManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Util {

    fun isJSON(text: String): Boolean {
        try {
            JSONObject(text)
        } catch (e: JSONException) {
            try {
                JSONArray(text)
            } catch (e: JSONException) {
                // Text that is neither, such as "42" or "", ends up here.
                return false
            }
        }
        return true
    }

    fun getVersion(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}

@file:JvmName("ErrorUtilsKt")

package com.brivimex.scanner2.utils

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.ResponseBody

/**
 * Extension form of ErrorUtils.responseBodyToObject; null on read failure or invalid JSON, and the
 * clone leaves the body unconsumed.
 */
fun <T> ResponseBody.responseBodyToObject(resulting: Class<T>): T? {
    try {
        val source = this.source()
        source.request(java.lang.Long.MAX_VALUE)
        val resultString = source.buffer().clone().readString(Charset.forName("UTF-8"))
        return Gson().fromJson(resultString, resulting)
    } catch (e: IOException) {
        Log.e("scanner2", "exception", e)
    } catch (e: JsonSyntaxException) {
        Log.e("scanner2", "exception", e)
    }
    return null
}

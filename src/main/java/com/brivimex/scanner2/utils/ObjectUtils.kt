/*
 * String and number helpers for parsing, capitalizing, rounding and wrapping text as an OkHttp
 * request body.
 */
package com.brivimex.scanner2.utils

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Unparsable input gives -1, so a literal "-1" cannot be told apart from a failure.
 */
fun String.asInt() = try {
    toInt()
} catch (ex: NumberFormatException) {
    -1
}

fun String.isInt(): Boolean = try {
    toInt()
    true
} catch (ex: NumberFormatException) {
    false
}

fun String.isDouble(): Boolean = try {
    toDouble()
    true
} catch (ex: NumberFormatException) {
    false
}

fun String.firstToUpperCase(): String {
    return if (this.isNotEmpty()) this.substring(0, 1).uppercase(java.util.Locale.getDefault()) + this.substring(1) else this
}

fun String.toRequestBody(): RequestBody =
    RequestBody.create(MediaType.parse("text/plain"), this)

/**
 * Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
 */
fun Double.round(): Long = Math.round(this)

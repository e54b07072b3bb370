/*
 * Returns the text between the last slash and the first dot of an http or https url, and an empty
 * string for anything else.
 */
package com.brivimex.scanner2.utils

object TextUtils {

    fun extractEnvironment(url: String?): String {
        if (url.isNullOrEmpty()) {
            return ""
        }

        if (url.contains(".") && (url.startsWith("https://") || url.startsWith("http://"))) {
            var start = url.substring(0, url.indexOf("."))
            // For a url whose host starts with "acc.", this leaves "acc".
            start = start.substring(start.lastIndexOf("/") + 1)
            return start
        }
        return ""
    }

}

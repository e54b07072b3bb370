/*
 * Lists notification types and matches a data string case-insensitively, e.g. "info" matches INFO.
 */
package com.brivimex.scanner2.notifications

import java.util.Locale

enum class NotificationType {
    INFO;

    fun equalsString(value: String): Boolean {
        return name == value.uppercase(Locale.ENGLISH)
    }
}

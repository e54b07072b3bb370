/*
 * Says whether a tapped notification needs nothing or should launch an intent.
 */
package com.brivimex.scanner2.notifications

enum class NotificationActionType {
    NO_ACTION,
    OPEN_INTENT
}

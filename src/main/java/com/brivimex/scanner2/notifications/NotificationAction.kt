/*
 * Result of handling a notification tap: an action type plus an optional intent to start.
 */
package com.brivimex.scanner2.notifications

import android.content.Intent

class NotificationAction(
    val type: NotificationActionType = NotificationActionType.NO_ACTION,
    val intent: Intent? = null
) {
    override fun toString(): String {
        return "NotificationAction(type=$type, intent=$intent)"
    }
}

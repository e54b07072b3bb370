/*
 * Overview subtype whose hasResults() returns true no matter what it holds.
 */
package com.brivimex.scanner2.domain.api.model

class NotificationTokenOverview : Overview() {
    override fun hasResults(): Boolean {
        return true
    }
}

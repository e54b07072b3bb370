/*
 * Download progress snapshot; progress turns bytes read into a whole percentage of contentLength.
 */
package com.brivimex.scanner2.domain.api.model

data class ProgressEvent(val downloadIdentifier: String, val contentLength: Long, val bytesRead: Long) {
    val progress: Int get() {
        // For example, 250 of 1000 bytes gives 1000/100F = 10, and 250/10 = 25. percentIsAvailable
        // marks the positive-length case where this division is meaningful.
        return (bytesRead / (contentLength / 100F)).toInt();
    }

    fun percentIsAvailable(): Boolean {
        return contentLength > 0
    }
}

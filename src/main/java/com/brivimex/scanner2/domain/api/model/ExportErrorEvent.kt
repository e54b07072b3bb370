/*
 * Holds one message string in a read-only property, nothing more.
 */
package com.brivimex.scanner2.domain.api.model

class ExportErrorEvent(val message: String)

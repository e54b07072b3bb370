/*
 * Holds one Throwable in a read-only property, nothing more.
 */
package com.brivimex.scanner2.domain.api.model

class ErrorEvent(val throwable: Throwable)

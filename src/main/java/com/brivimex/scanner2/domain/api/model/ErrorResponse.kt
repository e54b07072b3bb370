/*
 * Mutable holder of status, message and code strings, all nullable and null by default.
 */
package com.brivimex.scanner2.domain.api.model

data class ErrorResponse(var status: String? = null, var message: String? = null, var code: String? = null)

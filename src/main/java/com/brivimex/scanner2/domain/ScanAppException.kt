/*
 * Exception with only a message, raised when a barcode fails to match or parse against its regex.
 */
package com.brivimex.scanner2.domain

class ScanAppException(message: String) : Exception(message)

/*
 * Immutable event carrying a single integer file id.
 */
package com.brivimex.scanner2.domain.api.model

class FileIdChangedEvent(val fileId: Int)

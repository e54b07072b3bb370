/*
 * Immutable holder pairing status, code and message strings with a list of File records.
 */
package com.brivimex.scanner2.domain.api.model

import com.brivimex.scanner2.domain.model.File

data class FileOverview(
        val status: String,
        val code: String,
        val message: String,
        val file: List<File>
)

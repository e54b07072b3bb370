@file:JvmName("ScanTypeManagerKt")

package com.brivimex.scanner2.domain

const val DEFAULT_DELIVERY_REGEX           = ""
/**
 * One or more ASCII digits; the seeded "Dossier" type's pattern.
 */
const val FILE_ID_REGEX                    = "\\d+"

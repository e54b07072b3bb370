package com.brivimex.scanner2.domain.api.model

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import java.text.SimpleDateFormat

/**
 * Skips any field whose declared type is SimpleDateFormat when serializing. No whole class is
 * ever skipped.
 */
class GsonSerializeExclusion : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.declaredClass == SimpleDateFormat::class.java
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }
}

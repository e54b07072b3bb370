/*
 * Gson exclusion strategy that leaves seven descriptive and lookup fields of StockItem out of JSON
 * handling and keeps every other class and field.
 */
package com.brivimex.scanner2.utils

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.brivimex.scanner2.domain.model.StockItem

class StockItemExclusionStrategy : ExclusionStrategy {
    /**
     * Both the declaring class and the field name must match, so fields with these names declared
     * in other classes, subclasses included, are still handled.
     */
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return (f.declaringClass == StockItem::class.java && f.name == "make")
                || (f.declaringClass == StockItem::class.java && f.name == "model")
                || (f.declaringClass == StockItem::class.java && f.name == "makeId")
                || (f.declaringClass == StockItem::class.java && f.name == "modelId")
                || (f.declaringClass == StockItem::class.java && f.name == "descr")
                || (f.declaringClass == StockItem::class.java && f.name == "makeOfPart")
                || (f.declaringClass == StockItem::class.java && f.name == "storage")
    }

    /**
     * No whole type is excluded; only the fields named above are skipped.
     */
    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}

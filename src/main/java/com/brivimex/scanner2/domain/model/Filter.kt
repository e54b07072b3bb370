/*
 * Builds the JSON request body for filtered list queries. A FilterBuilder collects template, field
 * and value triples in three parallel lists, plus a list of expand names, and build() hands them
 * to a Filter. Its filter() then formats each template in order. The templates are the companion's
 * format strings, and filter() adds separators, a default row limit and the expand array around
 * them. Entry i of each list belongs together, so the lists must only grow through the builder
 * methods.
 */
package com.brivimex.scanner2.domain.model

import androidx.annotation.StringDef

class Filter private constructor(private val filterField: ArrayList<String>,
                                 private val filterValue: ArrayList<String>,
                                 private val extendedFilter: ArrayList<String>,
                                 private val expandClasses: List<String>) {

    companion object {
        const val EQUAL = "\"%s\":\"%s\""
        const val EQUAL_BOOL = "\"%s\":%s"
        const val CONTAINS = "\"%s\":{\"contains\":\"%s\"}"
        const val STARTS_WITH = "\"%s\":{\"starts_with\":\"%s\"}"
        const val GREATER_THAN = "\"%s\":{\"greater_than\":\"%s\"}"
        const val GREATER_THAN_COM = "\"%s\":{\"greater_than\":\"%s\""
        const val LESS_THAN = "\"%s\":{\"less_than\":\"%s\"}"
        const val LESS_THAN_COM = "\"less_than\":\"%s\"}"
        const val IS_NULL = "\"%s\":{\"is_null\":%s}"
        const val FILTER_START = "{\"filter\":{"
        const val FILTER_END = "}"
        const val FILTER_SEPARATOR = ","
        const val EXPAND_START = "\"expand\":["
        const val EXPAND_END = "]"
        const val EXPAND_SEPARATOR = ","
        const val ORDER_BY_DESC = "\"OrderBy\":\"%s DESC\""
        const val ORDER_BY_ASC = "\"OrderBy\":\"%s ASC\""
        // Placeholder field name for filter entries that only take a value
        const val NO_FIELD = "AdSa123Dsg@'\"*/4Efd65Sae&\u00e9@"
        const val FILTER_DOCUMENT = "},\"generate_pdf\":\"%s\"}"
        const val LIMIT = "\"Limit\":\"%s\"}"
    }

    /**
     * For example, a single EQUAL entry with field Name and value X yields
     * {"filter":{"Name":"X","Limit":"250"}}; with no entries at all the result is
     * {"filter":{"Limit":"250"}}.
     */
    fun filter(): String {
        var filterAll = FILTER_START
        val size = extendedFilter.size
        extendedFilter.forEachIndexed { index, item ->
            val nextIndex = index + 1
            // Value-only templates have a single placeholder, so the field name is left out; so has
            // LESS_THAN_COM, which continues the field opened by GREATER_THAN_COM.
            if (filterField[index] == NO_FIELD || extendedFilter[index] == LESS_THAN_COM) {
                filterAll += String.format(extendedFilter[index], filterValue[index])
            } else {
                filterAll += String.format(extendedFilter[index], filterField[index], filterValue[index])
            }
            // A comma goes between entries except before FILTER_DOCUMENT, whose template starts by
            // closing the filter object.
            if (index != extendedFilter.size - 1) {
                if (extendedFilter[nextIndex] != FILTER_DOCUMENT) {
                    filterAll += FILTER_SEPARATOR
                }
            }
        }
        // When the caller set no LIMIT and asked for no document, 250 rows is the default; the
        // LIMIT template's closing brace ends the filter object, so it has to follow every other
        // entry.
        if (!extendedFilter.contains(LIMIT)) {
            if (!extendedFilter.contains(FILTER_DOCUMENT)) {
                filterAll += String.format(if (extendedFilter.size > 0) ",$LIMIT" else LIMIT, "250")
            }
        }

        // A trailing FILTER_DOCUMENT has already closed both objects, so the expand classes and
        // the final brace are skipped.
        if (extendedFilter.size != 0) {
            if (extendedFilter[size - 1] == FILTER_DOCUMENT) {
                return filterAll
            }
        }

        // Expand names go outside the filter object as a quoted, comma-separated array, for
        // example ["A","B"].
        if (expandClasses.isNotEmpty()) {
            var first = true
            filterAll += FILTER_SEPARATOR
            filterAll += EXPAND_START
            expandClasses.forEach { string ->
                if (first) {
                    first = false
                } else {
                    filterAll += EXPAND_SEPARATOR
                }
                filterAll += "\"" + string + "\""
            }
            filterAll += EXPAND_END
        }

        // Closes the outer object opened by FILTER_START.
        filterAll += FILTER_END

        return filterAll
    }

    /**
     * Collects entries in call order; each call appends to all three parallel lists so their
     * indexes stay aligned.
     */
    class FilterBuilder {
        private val filterField: ArrayList<String>
        private val filterValue: ArrayList<String>
        private val extendedFilter: ArrayList<String>
        private val expandClasses: ArrayList<String>

        init {
            filterField = ArrayList()
            filterValue = ArrayList()
            extendedFilter = ArrayList()
            expandClasses = ArrayList()
        }

        @Retention(AnnotationRetention.RUNTIME)
        @StringDef(EQUAL, CONTAINS, GREATER_THAN, IS_NULL, LESS_THAN, STARTS_WITH, GREATER_THAN_COM, LESS_THAN_COM, EQUAL_BOOL, LIMIT, ORDER_BY_ASC, ORDER_BY_DESC, FILTER_DOCUMENT)
        private annotation class ExtendedFilter

        @Retention(AnnotationRetention.RUNTIME)
        @StringDef(LIMIT, ORDER_BY_ASC, ORDER_BY_DESC, FILTER_DOCUMENT)
        private annotation class ExtendedFilterOnlyValue

        /**
         * For templates with two placeholders: field fills the first %s and value the second.
         */
        fun extendFilter(@ExtendedFilter filter: String, field: String, value: String): FilterBuilder {
            extendedFilter.add(filter)
            filterField.add(field)
            filterValue.add(value)
            return this
        }

        /**
         * For value-only templates; storing NO_FIELD as the field makes filter() format with the
         * value alone.
         */
        fun extendFilter(@ExtendedFilterOnlyValue filter: String, value: String): FilterBuilder {
            extendedFilter.add(filter)
            filterField.add(NO_FIELD)
            filterValue.add(value)
            return this
        }

        fun expandClass(className: String): FilterBuilder {
            expandClasses.add(className)
            return this
        }

        fun build(): Filter {
            return Filter(filterField, filterValue, extendedFilter, expandClasses)
        }
    }
}

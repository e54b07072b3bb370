/*
 * Describes one kind of scan as a Realm object keyed by a numeric id, with Gson names for its JSON
 * fields. Equality and hashing look only at name. As a result, two instances with different ids
 * but the same name compare equal.
 */
package com.brivimex.scanner2.domain.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ScanType() : RealmObject() {

    @PrimaryKey
    var id: Int? = null

    @SerializedName("action")
    var action: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("displayName")
    var displayName: String? = null

    @SerializedName("regex")
    var regex: String? = null

    @SerializedName("regexReplace")
    var regexReplace: String? = null

    constructor(name: String, displayName: String, regex: String?, regexReplace: String?) : this() {
        this.name = name
        // Action is copied from name, so a type built here has the same text in both fields.
        this.action = name
        this.displayName = displayName
        this.regex = regex
        this.regexReplace = regexReplace
    }

    companion object {
        val FILE: String = "Dossier"
        val DEFAULT: String = "Default"
        val OTHER: String = "Geevers"
    }

    override fun toString(): String {
        // Prefers displayName and falls back to name. If both are null, this throws.
        return if (displayName == null) name!! else displayName!!
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        val scanType: ScanType = other as ScanType
        // The comparison is case-sensitive. A null name equals only another null name.
        return name.equals(scanType.name, ignoreCase = false)
    }

    override fun hashCode(): Int {
        // Name must be non-null here. Equal names give equal hashes, which keeps this in step with
        // equals.
        return name!!.hashCode()
    }
}

/*
 * Wraps a single Int in a Realm object whose primary key is that Int; equals, hashCode and
 * toString all depend only on value, so two instances with the same value compare equal.
 */
package com.brivimex.scanner2.domain.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmInt(): RealmObject() {
    @PrimaryKey var value: Int = 0

    constructor(value: Int): this() {
        this.value = value
    }

    override fun toString(): String {
        return "$value"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RealmInt
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        return value
    }
}

/*
 * Declares the reactive add, update, remove and query contract for the Realm-backed repositories,
 * with every result returned as a Flowable.
 */
package com.brivimex.scanner2.domain.repository

import com.brivimex.scanner2.domain.api.specifications.Specification
import io.reactivex.Flowable

interface Repository<T, R> {

    fun add(item: T): Flowable<T>

    fun add(items: List<T>): Flowable<List<T>>

    fun update(item: T): Flowable<T>

    fun remove(item: T): Flowable<T>

    fun remove(items: List<T>): Flowable<List<T>>

    /**
     * R is kept apart from T so that a query can emit a whole list.
     */
    fun query(specification: Specification<R>): Flowable<R>

    data class UpdateCreateFailedException(
        val code: String,
        val mes: String
    ) : java.lang.Exception()
}

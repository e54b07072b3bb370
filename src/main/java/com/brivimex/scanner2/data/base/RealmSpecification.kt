/*
 * A query contract whose results come from the local Realm store as a Flowable.
 */
package com.brivimex.scanner2.data.base

import com.brivimex.scanner2.domain.api.specifications.Specification
import io.reactivex.Flowable

interface RealmSpecification<T> : Specification<T> {
    fun getResults() : Flowable<T>
}

/*
 * A query contract whose results are fetched through a supplied access object of type I.
 */
package com.brivimex.scanner2.data.base

import com.brivimex.scanner2.domain.api.specifications.Specification
import io.reactivex.Flowable

interface RetrofitSpecification<T, I> : Specification<T> {
    fun getResults(retroDao: I) : Flowable<T>
}

/*
 * Fetches a StockItemOverview from the StockItemInterface API by an exact Number match and returns
 * it as a Flowable.
 */
package com.brivimex.scanner2.domain.repository.specification

import com.brivimex.scanner2.data.base.RetrofitSpecification
import com.brivimex.scanner2.domain.api.StockItemInterface
import com.brivimex.scanner2.domain.api.model.StockItemOverview
import com.brivimex.scanner2.domain.model.Filter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Retrieves the Stock Item by its Number.
 */
class StockItemByNumber(private val stockItemNumber: String) : RetrofitSpecification<StockItemOverview, StockItemInterface> {

    override fun getResults(retroDao: StockItemInterface): Flowable<StockItemOverview> {
        // The filter combines an EQUAL match on Number with expandClass entries for Make and
        // Model, and its filter() result becomes the request argument.
        val jsonFilter = Filter.FilterBuilder()
                .extendFilter(Filter.EQUAL, "Number", stockItemNumber)
                .expandClass("Make")
                .expandClass("Model")
                .build()

        // Subscribed on IO and observed on the main thread, so callers can update views directly.
        return retroDao.getStockItem(jsonFilter.filter())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}

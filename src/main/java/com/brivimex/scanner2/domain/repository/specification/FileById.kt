/*
 * Asks the StockItemInterface API for the FileOverview whose Ordernr equals the given id, returned
 * as a Flowable.
 */
package com.brivimex.scanner2.domain.repository.specification

import com.brivimex.scanner2.data.base.RetrofitSpecification
import com.brivimex.scanner2.domain.api.StockItemInterface
import com.brivimex.scanner2.domain.api.model.FileOverview
import com.brivimex.scanner2.domain.model.Filter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Checks whether a file with the given order number exists and returns the file overview.
 */
class FileById(private val fileId: Int) : RetrofitSpecification<FileOverview, StockItemInterface> {

    override fun getResults(retroDao: StockItemInterface): Flowable<FileOverview> {
        // The Int id is compared as text: fileId 42 becomes an EQUAL filter on Ordernr with the
        // value "42".
        val jsonFilter = Filter.FilterBuilder()
                .extendFilter(Filter.EQUAL, "Ordernr", fileId.toString())
                .build()

        // The request runs on the IO scheduler and its results arrive on the Android main thread.
        return retroDao.checkFileExists(jsonFilter.filter())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}

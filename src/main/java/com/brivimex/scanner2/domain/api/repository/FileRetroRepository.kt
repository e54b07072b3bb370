/*
 * Answers FileOverview queries by letting the caller's specification pick and run a
 * StockItemInterface request. It returns that Flowable with its work subscribed on the RxJava io
 * scheduler and its results delivered on the Android main thread.
 */
package com.brivimex.scanner2.domain.api.repository

import com.brivimex.scanner2.data.base.RetrofitSpecification
import com.brivimex.scanner2.domain.api.StockItemInterface
import com.brivimex.scanner2.domain.api.model.FileOverview
import com.brivimex.scanner2.domain.api.specifications.Specification
import com.brivimex.scanner2.domain.model.File
import com.brivimex.scanner2.domain.repository.Repository

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class FileRetroRepository @Inject constructor(
        private var stockItemInterface: StockItemInterface) : Repository<File, FileOverview> {
    override fun add(item: File): Flowable<File> {
        TODO("not implemented")
    }

    override fun add(items: List<File>): Flowable<List<File>> {
        TODO("not implemented")
    }

    override fun update(item: File): Flowable<File> {
        TODO("not implemented")
    }

    override fun remove(item: File): Flowable<File> {
        TODO("not implemented")
    }

    override fun remove(items: List<File>): Flowable<List<File>> {
        TODO("not implemented")
    }

    override fun query(specification: Specification<FileOverview>): Flowable<FileOverview> {

        // The cast ties query to a RetrofitSpecification bound to StockItemInterface, so any other
        // Specification fails here with ClassCastException before a request starts. The repository
        // adds only threading; getResults decides which endpoint runs and what it returns.
        return (specification as RetrofitSpecification<FileOverview, StockItemInterface>)
                .getResults(stockItemInterface)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


}

/*
 * Sends stock orders to the server and answers StockItemOverview queries, both through the
 * injected StockItemInterface. postStockItemQueue checks each order response before passing it on,
 * while query defers to the caller's RetrofitSpecification. Both paths subscribe on the io
 * scheduler and emit on the Android main thread.
 */
package com.brivimex.scanner2.domain.api.repository

import com.brivimex.atelier.data.api.ApiStatuses
import com.brivimex.scanner2.data.base.RetrofitSpecification
import com.brivimex.scanner2.domain.api.StockItemInterface
import com.brivimex.scanner2.domain.api.model.RequestStockOrder
import com.brivimex.scanner2.domain.api.model.StockItemOverview
import com.brivimex.scanner2.domain.api.model.StockOrderOverview
import com.brivimex.scanner2.domain.api.specifications.Specification
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.domain.repository.Repository

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class StockItemRetroRepository @Inject constructor(
        private var stockItemInterface: StockItemInterface) : Repository<StockItem, StockItemOverview> {
    override fun add(item: StockItem): Flowable<StockItem> {
        TODO("not implemented")
    }

    override fun add(items: List<StockItem>): Flowable<List<StockItem>> {
        TODO("not implemented")
    }

    fun postStockItemQueue(requestStockOrder: RequestStockOrder): Flowable<StockOrderOverview> {
        // Each response must carry the string form of ApiStatuses.OK and a non-empty stockorder.
        // Otherwise an UpdateCreateFailedException with the response's code and message is thrown
        // inside map, which ends the Flowable with onError. A response with the matching status
        // but an empty stockorder still fails.
        return stockItemInterface.postDeliveryQueue(requestStockOrder).map { overview ->
            if (overview.status != ApiStatuses.OK.toString() || overview.stockorder.isEmpty()) {
                // we have an empty response or an error
                throw Repository.UpdateCreateFailedException(overview.code, overview.message);
            } else {
                overview
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun update(item: StockItem): Flowable<StockItem> {
        TODO("not implemented")
    }

    override fun remove(item: StockItem): Flowable<StockItem> {
        TODO("not implemented")
    }

    override fun remove(items: List<StockItem>): Flowable<List<StockItem>> {
        TODO("not implemented")
    }

    override fun query(specification: Specification<StockItemOverview>): Flowable<StockItemOverview> {

        // A specification not bound to StockItemInterface throws ClassCastException at this cast,
        // before any request is made.
        return (specification as RetrofitSpecification<StockItemOverview, StockItemInterface>)
                .getResults(stockItemInterface)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


}

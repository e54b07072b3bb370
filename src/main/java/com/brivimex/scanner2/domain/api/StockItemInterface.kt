/*
 * Retrofit contract for stock work: two GETs look up a file and a stock item by a filter placed
 * into the path, and a POST sends a RequestStockOrder to stockorder.
 */
package com.brivimex.scanner2.domain.api

import com.brivimex.scanner2.domain.api.model.FileOverview
import com.brivimex.scanner2.domain.api.model.RequestStockOrder
import com.brivimex.scanner2.domain.api.model.StockItemOverview
import com.brivimex.scanner2.domain.api.model.StockOrderOverview
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface StockItemInterface {

    @GET("file/{filter}")
    fun checkFileExists(
            @Path("filter") filter: String
    ): Flowable<FileOverview>

    @GET("stock/{filter}")
    fun getStockItem(
            @Path("filter") filter: String
    ): Flowable<StockItemOverview>

    @POST("stockorder")
    fun postDeliveryQueue(
            @Body requestStockOrder: RequestStockOrder
    ): Flowable<StockOrderOverview>
}

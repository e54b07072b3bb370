/*
 * Response wrapper holding a file id, a list of orders and a list of status reports. statusReports
 * has no Expose, unlike the other two fields, so Gson set to exclude unexposed fields leaves it at
 * its empty default.
 */
package com.brivimex.scanner2.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ResponseStockOrder() {
    @Expose
    @SerializedName("FileId")
    var fileId: Int? = null

    @Expose
    @SerializedName("Orders")
    var orders: List<ResponseOrder> = ArrayList()

    @SerializedName("StatusReport")
    var statusReports: List<StatusReport> = ArrayList()
}

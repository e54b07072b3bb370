/*
 * Request body pairing a file id with RequestItem entries. Both fields carry Expose, so they stay
 * included when Gson excludes unexposed fields.
 */
package com.brivimex.scanner2.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class RequestStockOrder() {
    @Expose
    @SerializedName("FileId")
    var fileId: Int? = null

    @Expose
    @SerializedName("Items")
    var items: List<RequestItem> = ArrayList()

}

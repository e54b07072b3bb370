/*
 * Request line item whose number, quantity and stockId map to capitalized JSON keys; all fields
 * default to null.
 */
package com.brivimex.scanner2.domain.api.model

import com.google.gson.annotations.SerializedName

open class RequestItem() {
    @SerializedName("Number")
    var number: String? = null
    @SerializedName("Quantity")
    var quantity: Int? = null
    @SerializedName("StockId")
    var stockId: Int? = null

}

/*
 * Holds one stock line's status as read by Gson, each property bound to its JSON key by
 * SerializedName; absent keys leave it null.
 */
package com.brivimex.scanner2.domain.api.model

import com.google.gson.annotations.SerializedName

class StatusReport {

    @SerializedName("StockId")
    var stockId: Int? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Ordered")
    var ordered: Int? = null

    @SerializedName("Status")
    var status: String? = null

    @SerializedName("Requested")
    var requested: Int? = null

}

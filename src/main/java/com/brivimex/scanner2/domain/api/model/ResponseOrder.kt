/*
 * Gson-mapped order record. Every field is nullable and starts as null, so any key missing from
 * the JSON leaves its field null. No field carries Expose, so a Gson instance that only includes
 * exposed fields would skip them all.
 */
package com.brivimex.scanner2.domain.api.model

import com.google.gson.annotations.SerializedName
import java.util.Date

open class ResponseOrder() {
    @SerializedName("Comment")
    var comment: String? = null
    @SerializedName("CreationDate")
    var creationDate: Date? = null
    @SerializedName("ExternDriver2OrderId")
    var externDriver2OrderId: Int? = null
    @SerializedName("FileId")
    var fileId: Int? = null
    @SerializedName("Id")
    var id: Int? = null
    @SerializedName("LocationId")
    var locationId: Int? = null
    @SerializedName("Number")
    var number: Int? = null
    @SerializedName("OrderDate")
    var orderDate: Date? = null
    @SerializedName("OrdererId")
    var ordererId: Int? = null
    @SerializedName("PreferredSupplyDate")
    var preferredSupplyDate: Date? = null
    /**
     * Purchase and sale values are Int, so Gson throws on a fractional JSON number for either key.
     */
    @SerializedName("PurchaseValue")
    var purchaseValue: Int? = null
    @SerializedName("SaleValue")
    var saleValue: Int? = null
    @SerializedName("Status")
    var status: String? = null
    @SerializedName("SupplierId")
    var supplierId: Int? = null
    /**
     * The invoice number is an Int as well, so a non-numeric value in the JSON fails to parse.
     */
    @SerializedName("SupplierInvoiceNr")
    var supplierInvoiceNr: Int? = null
    @SerializedName("Type")
    var type: String? = null
    @SerializedName("UseTotals")
    var useTotals: Boolean? = null

}

/*
 * Stores one scanned barcode as a Realm record keyed by the barcode text, with Gson mapping the
 * JSON names onto the annotated fields. Every field other than the key starts out null. The
 * secondary constructor sets only that key, and the no-argument constructor leaves it null.
 */
package com.brivimex.scanner2.domain.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.Required

@RealmClass
open class ScanResult() : RealmObject() {

    @PrimaryKey
    @Required
    var barcodeContents: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("on_scan")
    var onScan: String? = null

    @SerializedName("personnel_id")
    var personnelId: Int? = null

    @SerializedName("lang")
    var language: String? = null

    var customerNr: Int? = null

    var amount: Int? = null

    var fileId: Int? = null

    var reference: String? = null

    var articleNrGeevers: String? = null
    var articleNrSupplier: String? = null

    var price: Int? = null

    @SerializedName("qr_type")
    var qrType: String? = null

    var orderNr: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("regex")
    var regex: String? = null

    @SerializedName("regex_replace")
    var regexReplace: String? = null

    @SerializedName("version")
    var version: Int? = null

    constructor(barcodeContents: String?) : this() {
        this.barcodeContents = barcodeContents
    }

    companion object {
        /**
         * These are plain string constants on the companion, not persisted fields.
         */
        const val FILE_ID = "file_id"
        const val SCAN_TYPE = "scan_type"
        const val DELIVERY = "order_line"
        const val DELIVERY_STOCK = "order_line_stock"
        const val AUTHORIZATION_KEY = "activation_key"
    }

    /**
     * A field that is null prints as the text null, so a bare record gives "null: null stuks,
     * null, null, null, null EURO, null".
     */
    override fun toString(): String {
        return "$customerNr: $amount stuks, $reference, $articleNrGeevers, $articleNrSupplier, $price EURO, $orderNr"
    }

}

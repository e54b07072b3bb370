/*
 * Maps one stock part from JSON onto a Realm object keyed by its part Number, with links to Model
 * and Make objects. Id, Quantity and amount default to zero, zero and one when absent.
 */
package com.brivimex.scanner2.domain.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class StockItem : RealmObject() {

    @SerializedName("Number")
    @PrimaryKey
    var number: String = ""

    @SerializedName("Id")
    var id: Int = 0

    @SerializedName("ModelId")
    var modelId: Int? = null

    @SerializedName("MakeId")
    var makeId: Int? = null

    @SerializedName("Quantity")
    var quantity: Int = 0

    @SerializedName("Descr")
    var descr: String? = null

    @SerializedName("MakeOfPart")
    var makeOfPart: String? = null

    @SerializedName("Model")
    var model: Model? = null

    @SerializedName("Make")
    var make: Make? = null

    @SerializedName("Storage")
    var storage: String? = null

    // amount has no serialized name; it defaults to 1
    var amount: Int = 1

}

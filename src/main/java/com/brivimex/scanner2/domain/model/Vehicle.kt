/*
 * Maps a vehicle from JSON onto a Realm object keyed by Id. It keeps both the numeric make and
 * model ids and the linked Make and Model objects.
 */
package com.brivimex.scanner2.domain.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Vehicle : RealmObject() {
    @SerializedName("Id")
    @PrimaryKey
    var vehicleId: Int = 0

    @SerializedName("ModelId")
    var modelId: Int? = null

    @SerializedName("MakeId")
    var makeId: Int? = null

    @SerializedName("Model")
    var model: Model? = null

    @SerializedName("Make")
    var make: Make? = null

}

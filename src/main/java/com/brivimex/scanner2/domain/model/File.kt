/*
 * Realm-stored record filled from JSON by Gson, keyed by the Ordernr value in fileId and holding
 * its vehicle both as an object and as an id.
 */
package com.brivimex.scanner2.domain.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class File : RealmObject() {
    @SerializedName("Id")
    var id: Int = 0
    @SerializedName("Vehicle")
    var vehicle: Vehicle? = null
    @SerializedName("VehicleId")
    var vehicleId: Int = 0
    @PrimaryKey @SerializedName("Ordernr")
    var fileId: Int = 0
}

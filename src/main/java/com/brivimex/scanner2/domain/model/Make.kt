/*
 * Realm-stored make filled from JSON by Gson, with the JSON Id as the Realm primary key makeId.
 */
package com.brivimex.scanner2.domain.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class Make : RealmObject() {
    @SerializedName("Name")
    var name: String = ""
    @PrimaryKey @SerializedName("Id")
    var makeId: Int = 0
}

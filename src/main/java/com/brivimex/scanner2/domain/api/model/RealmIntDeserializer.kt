/*
 * Gson deserializer that turns a JSON array of numbers into a RealmList, wrapping each element in
 * a RealmInt and keeping array order.
 */
package com.brivimex.scanner2.domain.api.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.brivimex.scanner2.domain.model.RealmInt
import io.realm.RealmList
import java.lang.reflect.Type

class RealmIntDeserializer : JsonDeserializer<RealmList<RealmInt>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RealmList<RealmInt> {
        val result = RealmList<RealmInt>()
        // asJsonArray throws if the element is not an array, and asInt throws on non-numeric
        // entries. An empty array yields an empty list.
        json.asJsonArray.forEach {
            result.add(RealmInt(it.asInt))
        }
        return result
    }

}

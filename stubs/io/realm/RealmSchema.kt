// Stand-in for Realm's io.realm.RealmSchema (Realm's core is native Android code that no JVM loads): class schemas by name.
package io.realm

class RealmSchema internal constructor() {
    private val classes = LinkedHashMap<String, RealmObjectSchema>()

    fun get(className: String): RealmObjectSchema? = classes[className]

    fun create(className: String): RealmObjectSchema = RealmObjectSchema().also { classes[className] = it }
}

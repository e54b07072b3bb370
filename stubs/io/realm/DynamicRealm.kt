// Stand-in for Realm's io.realm.DynamicRealm (Realm's core is native Android code that no JVM loads): the schema a migration edits.
package io.realm

class DynamicRealm internal constructor() {
    val schema = RealmSchema()
}

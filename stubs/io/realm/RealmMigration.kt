// Stand-in for Realm's io.realm.RealmMigration (Realm's core is native Android code that no JVM loads); the in-memory store starts empty, so it never migrates.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long)
}

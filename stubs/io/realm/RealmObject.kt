// Stand-in for Realm's io.realm.RealmObject (Realm's core is native Android code that no JVM loads): a stored object knows its in-memory store.
package io.realm

abstract class RealmObject : RealmModel {
    /** The store this object was put into; transient, so neither the store nor Gson copies it. */
    @Transient
    internal var realmStore: RealmStore? = null

    fun deleteFromRealm() {
        checkNotNull(realmStore) { "Only objects managed by Realm can be deleted" }.delete(this)
    }
}

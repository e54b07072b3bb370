// Stand-in for Realm's io.realm.RealmResults (Realm's core is native Android code that no JVM loads): a live query result over the in-memory store.
package io.realm

/** Live: the query is evaluated again whenever the store has changed since the last read. */
class RealmResults<E : RealmModel> internal constructor(
    internal val store: RealmStore,
    private val clazz: Class<E>,
    private val conditions: List<(Any) -> Boolean>
) : java.util.AbstractList<E>(), OrderedRealmCollection<E> {
    private var rows: List<E> = emptyList()
    private var rowsVersion = -1L

    private fun rows(): List<E> = synchronized(store.lock) {
        if (rowsVersion != store.version) {
            rows = store.find(clazz, conditions)
            rowsVersion = store.version
        }
        rows
    }

    override val size: Int
        get() = rows().size

    override fun get(index: Int): E = rows()[index]

    fun deleteAllFromRealm(): Boolean {
        val deleted = rows()
        deleted.forEach { store.delete(it) }
        return deleted.isNotEmpty()
    }
}

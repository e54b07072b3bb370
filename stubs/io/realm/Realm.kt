// Stand-in for Realm's io.realm.Realm (Realm's core is native Android code that no JVM loads): a handle on an in-memory object store.
package io.realm

import android.content.Context
import java.io.File

/**
 * Every instance opened on the same configuration path shares one store for the life of the
 * process. The store starts empty at the configured schema version, so no migration runs.
 */
class Realm private constructor(private val store: RealmStore) {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(store, clazz)

    fun beginTransaction() = store.beginTransaction()

    fun commitTransaction() = store.commitTransaction()

    /** Writes made by the block are undone if it throws, and the exception is rethrown. */
    fun executeTransaction(transaction: Transaction) {
        store.beginTransaction()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            store.cancelTransaction()
            throw e
        }
        store.commitTransaction()
    }

    fun <E : RealmModel> copyToRealm(realmObject: E): E = store.copyIn(realmObject, false)

    fun <E : RealmModel> copyToRealmOrUpdate(realmObject: E): E = store.copyIn(realmObject, true)

    fun <E : RealmModel> copyToRealmOrUpdate(objects: Iterable<E>): List<E> = objects.map { store.copyIn(it, true) }

    fun insertOrUpdate(realmObject: RealmModel) {
        store.copyIn(realmObject, true)
    }

    fun <E : RealmModel> copyFromRealm(realmObject: E): E = store.copyOut(realmObject)

    fun <E : RealmModel> copyFromRealm(realmObjects: Iterable<E>): List<E> = realmObjects.map { store.copyOut(it) }

    fun deleteAll() = store.deleteAll()

    /** Nothing to release: the store lives as long as the process. */
    fun close() {
    }

    companion object {
        @Volatile
        internal var filesDir: File? = null
        @Volatile
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, RealmStore>()

        fun init(context: Context) {
            filesDir = context.filesDir
            defaultConfiguration = RealmConfiguration.Builder().build()
        }

        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        fun getDefaultInstance(): Realm {
            val configuration = checkNotNull(defaultConfiguration) { "Call `Realm.init(Context)` before calling this method." }
            return Realm(synchronized(stores) { stores.getOrPut(configuration.path) { RealmStore() } })
        }
    }
}

// Stand-in for Realm's native storage core (no JVM loads it): the in-memory object store behind every Realm instance.
package io.realm

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

/**
 * One table (a list in insertion order) per model class; the stored objects are the ones queries
 * return, so editing them edits the store. Reads and writes lock [lock]; a write transaction also
 * holds [writeLock], so one thread writes at a time, and keeps a snapshot to undo a cancelled one.
 */
internal class RealmStore {
    val lock = Any()

    /** Raised by every change, so live results know to run their query again. */
    @Volatile
    var version = 0L
        private set

    private val tables = LinkedHashMap<Class<*>, MutableList<Any>>()
    private val writeLock = ReentrantLock()
    private var snapshot: Map<Class<*>, List<Pair<Any, List<Any?>>>>? = null
    private val changeListeners = CopyOnWriteArrayList<Runnable>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** A RealmList field's list and its contents at snapshot time. */
    private class SavedList(val list: RealmList<Any?>, val items: List<Any?>)

    fun beginTransaction() {
        check(!writeLock.isHeldByCurrentThread) { "The Realm is already in a write transaction" }
        writeLock.lock()
        synchronized(lock) {
            snapshot = tables.mapValues { (_, rows) ->
                rows.map { row -> row to fields(row.javaClass).map { save(it.get(row)) } }
            }
        }
    }

    fun commitTransaction() {
        check(writeLock.isHeldByCurrentThread) { "Not in a write transaction" }
        synchronized(lock) {
            snapshot = null
            version++
        }
        writeLock.unlock()
        if (changeListeners.isNotEmpty()) mainHandler.post { changeListeners.forEach { it.run() } }
    }

    fun cancelTransaction() {
        check(writeLock.isHeldByCurrentThread) { "Not in a write transaction" }
        synchronized(lock) {
            tables.clear()
            snapshot!!.forEach { (clazz, rows) ->
                tables[clazz] = rows.mapTo(ArrayList()) { (row, values) ->
                    fields(row.javaClass).forEachIndexed { i, field -> field.set(row, restore(values[i])) }
                    row
                }
            }
            snapshot = null
            version++
        }
        writeLock.unlock()
    }

    fun addChangeListener(listener: Runnable) {
        changeListeners += listener
    }

    fun removeChangeListener(listener: Runnable) {
        changeListeners -= listener
    }

    @Suppress("UNCHECKED_CAST")
    fun <E> find(clazz: Class<E>, conditions: List<(Any) -> Boolean>): List<E> = synchronized(lock) {
        table(clazz).filter { row -> conditions.all { it(row) } } as List<E>
    }

    /**
     * Puts a copy of [realmObject] (and of the objects it links to) into the store and returns the
     * stored object. A row with the same primary key is updated in place when [update] is set;
     * without it, an existing key is an error. An already stored object is returned as it is.
     */
    fun <E : RealmModel> copyIn(realmObject: E, update: Boolean): E = synchronized(lock) {
        val table = table(realmObject.javaClass)
        if (table.any { it === realmObject }) return realmObject
        val key = fields(realmObject.javaClass).firstOrNull { it.isAnnotationPresent(io.realm.annotations.PrimaryKey::class.java) }
        @Suppress("UNCHECKED_CAST")
        val existing = key?.let { k -> table.firstOrNull { k.get(it) == k.get(realmObject) } } as E?
        require(existing == null || update) { "Primary key value already exists: ${key!!.get(realmObject)}" }
        val stored = existing ?: newInstance(realmObject.javaClass).also {
            table += it
            (it as? RealmObject)?.realmStore = this
        }
        fields(realmObject.javaClass).forEach { it.set(stored, copyValueIn(it.get(realmObject), update)) }
        version++
        stored
    }

    /** A detached copy: a new instance with the field values, linked objects and lists copied. */
    fun <E : RealmModel> copyOut(realmObject: E): E = synchronized(lock) {
        val copy = newInstance(realmObject.javaClass)
        fields(realmObject.javaClass).forEach { it.set(copy, copyValueOut(it.get(realmObject))) }
        copy
    }

    fun delete(realmObject: Any) = synchronized(lock) {
        check(tables[realmObject.javaClass]?.removeIf { it === realmObject } == true) {
            "The object is not in this Realm (never stored, or already deleted)"
        }
        version++
    }

    fun deleteAll() = synchronized(lock) {
        tables.clear()
        version++
    }

    fun field(clazz: Class<*>, fieldName: String): Field =
        fields(clazz).firstOrNull { it.name == fieldName }
            ?: throw IllegalArgumentException("Field '$fieldName' does not exist in class '${clazz.simpleName}'")

    private fun table(clazz: Class<*>): MutableList<Any> = tables.getOrPut(clazz) { ArrayList() }

    private fun copyValueIn(value: Any?, update: Boolean): Any? = when (value) {
        is RealmModel -> copyIn(value, update)
        is RealmList<*> -> value.mapTo(RealmList<Any?>()) { copyValueIn(it, update) }
        else -> value
    }

    private fun copyValueOut(value: Any?): Any? = when (value) {
        is RealmModel -> copyOut(value)
        is RealmList<*> -> value.mapTo(RealmList<Any?>()) { copyValueOut(it) }
        else -> value
    }

    @Suppress("UNCHECKED_CAST")
    private fun save(value: Any?): Any? = if (value is RealmList<*>) SavedList(value as RealmList<Any?>, ArrayList(value)) else value

    private fun restore(value: Any?): Any? = if (value is SavedList) value.list.apply { clear(); addAll(value.items) } else value

    companion object {
        private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()

        /** The instance fields of a model class and its superclasses below RealmObject. */
        fun fields(clazz: Class<*>): List<Field> = fieldCache.getOrPut(clazz) {
            generateSequence(clazz) { it.superclass }
                .takeWhile { it != RealmObject::class.java && it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
                .onEach { it.isAccessible = true }
                .toList()
        }

        private fun <E> newInstance(clazz: Class<E>): E =
            clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }
}

// Stand-in for Realm's io.realm.RealmQuery (Realm's core is native Android code that no JVM loads): conditions on fields of the in-memory store's objects.
package io.realm

class RealmQuery<E : RealmModel> internal constructor(private val store: RealmStore, private val clazz: Class<E>) {
    private val conditions = ArrayList<(Any) -> Boolean>()

    private fun where(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> = apply {
        val field = store.field(clazz, fieldName)
        conditions += { test(field.get(it)) }
    }

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = where(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Int?): RealmQuery<E> = where(fieldName) { (it as Number?)?.toLong() == value?.toLong() }

    /** Substring match, case-sensitive. */
    fun contains(fieldName: String, value: String?): RealmQuery<E> =
        where(fieldName) { value != null && (it as String?)?.contains(value) == true }

    fun greaterThan(fieldName: String, value: Int): RealmQuery<E> = where(fieldName) { it != null && (it as Number).toLong() > value }

    fun lessThan(fieldName: String, value: Int): RealmQuery<E> = where(fieldName) { it != null && (it as Number).toLong() < value }

    fun count(): Long = store.find(clazz, conditions).size.toLong()

    fun findAll(): RealmResults<E> = RealmResults(store, clazz, ArrayList(conditions))

    fun findFirst(): E? = store.find(clazz, conditions).firstOrNull()

    /** The largest non-null value of a numeric field (a Long for whole numbers), or null when there is none. */
    fun max(fieldName: String): Number? {
        val field = store.field(clazz, fieldName)
        val values = store.find(clazz, conditions).mapNotNull { field.get(it) as Number? }
        val max = values.maxByOrNull { it.toDouble() } ?: return null
        return if (max is Double || max is Float) max.toDouble() else max.toLong()
    }
}

// Stand-in for Realm's io.realm.RealmObjectSchema (Realm's core is native Android code that no JVM loads): a class's fields by name.
package io.realm

class RealmObjectSchema internal constructor() {
    /** A field's type (a Class, or the linked RealmObjectSchema), attributes and nullability. */
    private class Column(val type: Any?, val attributes: Set<FieldAttribute>, var nullable: Boolean)

    private val fields = LinkedHashMap<String, Column>()

    fun hasField(fieldName: String): Boolean = fields.containsKey(fieldName)

    fun addField(fieldName: String, fieldType: Class<*>, vararg attributes: FieldAttribute): RealmObjectSchema = apply {
        fields[fieldName] = Column(fieldType, attributes.toSet(), !fieldType.isPrimitive)
    }

    fun addRealmObjectField(fieldName: String, objectSchema: RealmObjectSchema?): RealmObjectSchema = apply {
        fields[fieldName] = Column(objectSchema, emptySet(), true)
    }

    fun setNullable(fieldName: String, nullable: Boolean): RealmObjectSchema = apply {
        fields[fieldName]?.nullable = nullable
    }

    fun removeField(fieldName: String): RealmObjectSchema = apply { fields.remove(fieldName) }
}

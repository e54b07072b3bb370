// Stand-in for Realm's io.realm.FieldAttribute (Realm's core is native Android code that no JVM loads).
package io.realm

enum class FieldAttribute { PRIMARY_KEY }

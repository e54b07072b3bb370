// Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm's core is native Android code that no JVM loads): read by the in-memory store.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey

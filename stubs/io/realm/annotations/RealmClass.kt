// Stand-in for Realm's io.realm.annotations.RealmClass (Realm's core is native Android code that no JVM loads).
package io.realm.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmClass

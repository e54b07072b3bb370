// Stand-in for Realm's io.realm.annotations.Required (Realm's core is native Android code that no JVM loads).
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Required

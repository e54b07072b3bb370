// Stand-in for Realm's Kotlin extensions (Realm's core is native Android code that no JVM loads): where<T>() on the in-memory store.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)

// Stand-in for Realm's io.realm.OrderedRealmCollection (Realm's core is native Android code that no JVM loads).
package io.realm

interface OrderedRealmCollection<E> : MutableList<E>

// Stand-in for Realm's io.realm.RealmList (Realm's core is native Android code that no JVM loads): a plain list.
package io.realm

class RealmList<E> : ArrayList<E>()

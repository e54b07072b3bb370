// Stand-in for Realm's io.realm.RealmModel (Realm's core is native Android code that no JVM loads).
package io.realm

interface RealmModel

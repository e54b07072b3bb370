/*
 * Loads every StockItem from the default Realm when subscribed and emits the whole list as one
 * Flowable item.
 */
package com.brivimex.scanner2.domain.repository.specification

import com.brivimex.scanner2.data.base.RealmSpecification
import com.brivimex.scanner2.domain.model.StockItem
import io.reactivex.Flowable
import io.realm.Realm

/**
 * Retrieves all Stock Items from the Database.
 */
class AllStockItems : RealmSpecification<List<StockItem>> {

    override fun getResults(): Flowable<List<StockItem>> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            // Unmanaged copies are needed because the Realm instance is closed before the list is
            // returned.
            val result = realm.copyFromRealm(realm.where(StockItem::class.java).findAll())
            realm.close()
            result
        }
    }

}

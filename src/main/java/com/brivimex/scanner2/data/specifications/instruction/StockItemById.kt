/*
 * Loads the StockItem rows whose id field, not the primary key number, equals stockItemId. The
 * query runs when the Flowable is subscribed and emits the list once. copyFromRealm returns
 * detached copies that remain valid after realm.close().
 */
package com.brivimex.scanner2.data.specifications.instruction

import com.brivimex.scanner2.data.base.RealmSpecification
import com.brivimex.scanner2.domain.model.StockItem
import io.reactivex.Flowable
import io.realm.Realm

class StockItemById(val stockItemId: Int) : RealmSpecification<List<StockItem>> {
    override fun getResults(): Flowable<List<StockItem>> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            val stockItems = realm.copyFromRealm(realm.where(StockItem::class.java).equalTo("id", stockItemId).findAll())
            realm.close()
            stockItems
        }
    }

}

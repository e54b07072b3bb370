/*
 * Stores and deletes StockItem rows in the default Realm, keyed by their number field. Each write
 * runs in one transaction inside Flowable.fromCallable on the io scheduler, opens and closes its
 * own Realm, and emits the item or list it was given on the Android main thread. update is add,
 * since copyToRealmOrUpdate replaces the row with the same primary key. Queries cast the
 * specification to RealmSpecification and return its Flowable.
 */
package com.brivimex.scanner2.domain.repository

import com.brivimex.scanner2.data.base.RealmSpecification
import com.brivimex.scanner2.domain.api.specifications.Specification
import com.brivimex.scanner2.domain.model.StockItem
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import javax.inject.Inject

class StockItemRepository @Inject constructor() : Repository<StockItem, StockItem> {

    override fun add(item: StockItem): Flowable<StockItem> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                it.copyToRealmOrUpdate(item)
            }
            realm.close()
            // The unmanaged input is emitted, because a managed copy could not be read after the
            // Realm is closed.
            item
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun add(items: List<StockItem>): Flowable<List<StockItem>> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // One transaction covers the whole list, so a failing item leaves none of them
                // written.
                it.copyToRealmOrUpdate(items)
            }
            realm.close()
            items
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun update(item: StockItem): Flowable<StockItem> = add(item)

    override fun remove(item: StockItem): Flowable<StockItem> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction { removeStockItem(it, item) }
            realm.close()
            item
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun remove(items: List<StockItem>): Flowable<List<StockItem>> {
        TODO("not implemented")
    }

    private fun removeStockItem(realm: io.realm.Realm, item: StockItem) {
        // The row is looked up by its primary key, number, so a detached copy works. A missing row
        // deletes nothing, and the item is still emitted.
        val currentStockItem = realm.where(StockItem::class.java).equalTo("number", item.number).findFirst()
        currentStockItem?.apply {
            deleteFromRealm()
        }
    }

    /**
     * A specification of any other type fails this cast with a ClassCastException.
     */
    override fun query(specification: Specification<StockItem>): Flowable<StockItem> {
        return (specification as RealmSpecification).getResults()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}

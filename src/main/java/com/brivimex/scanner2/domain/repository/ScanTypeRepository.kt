/*
 * Stores and deletes ScanType rows in the default Realm. Like the other repositories, each call
 * opens its own Realm, runs on the io scheduler and delivers its result on the main thread. Unlike
 * them, add assigns ids itself: it reads the current maximum id inside the same transaction that
 * writes the row, so the read and the write commit together. update goes through add, and queries
 * emit the matching rows as one List.
 */
package com.brivimex.scanner2.domain.repository

import com.brivimex.scanner2.data.base.RealmSpecification
import com.brivimex.scanner2.domain.api.specifications.Specification
import com.brivimex.scanner2.domain.model.ScanType
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import javax.inject.Inject

class ScanTypeRepository @Inject constructor() : Repository<ScanType, List<ScanType>> {

    override fun add(item: ScanType): Flowable<ScanType> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()

            realm.executeTransaction { realmTransaction ->
                val currentNumber = realmTransaction.where(ScanType::class.java).max("id")

                // The maximum is null on an empty table, which gives null here and id 0 below.
                // With a maximum of 4, the next id is 5.
                val nextNumber = currentNumber?.toInt()?.plus(1)

                // An id already on the item is kept, so update() replaces that row.
                item.id = item.id ?: nextNumber ?: 0

                realmTransaction.copyToRealmOrUpdate(item)
            }

            realm.close()
            // The item now carries the id chosen inside the transaction, so subscribers can read
            // that id.
            item
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun add(items: List<ScanType>): Flowable<List<ScanType>> {
        TODO("not implemented")
    }

    override fun update(item: ScanType) = add(item)

    override fun remove(item: ScanType): Flowable<ScanType> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // The row is looked up by id in this Realm, so a detached copy works as well.
                it.where(ScanType::class.java).equalTo("id", item.id).findFirst()?.deleteFromRealm()
            }

            realm.close()
            item
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Every deletion shares one transaction. An empty list still opens a Realm and is emitted
     * unchanged.
     */
    override fun remove(items: List<ScanType>): Flowable<List<ScanType>> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                for (item in items) {
                    it.where(ScanType::class.java).equalTo("id", item.id).findFirst()?.deleteFromRealm()
                }
            }
            realm.close()
            items
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun query(specification: Specification<List<ScanType>>): Flowable<List<ScanType>> {
        return (specification as RealmSpecification).getResults()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}

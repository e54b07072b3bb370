/*
 * Stores and deletes File objects in the default Realm and reads them through specifications. Each
 * write wraps one transaction in Flowable.fromCallable, so nothing runs until subscription. The
 * work runs on the io scheduler and its result is observed on the Android main thread. Every call
 * opens its own Realm and closes it after the transaction, so no Realm handle is kept between
 * calls. update reuses add, because copyToRealmOrUpdate either inserts a new row or replaces the
 * row with the same primary key.
 */
package com.brivimex.scanner2.domain.repository

import com.brivimex.scanner2.data.base.RealmSpecification
import com.brivimex.scanner2.domain.api.specifications.Specification
import com.brivimex.scanner2.domain.model.File
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import javax.inject.Inject

class FileRepository @Inject constructor() : Repository<File, File> {

    override fun add(item: File): Flowable<File> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                it.copyToRealmOrUpdate(item)
            }
            realm.close()
            // The caller's unmanaged object is emitted rather than a managed copy, which could not
            // be read once the Realm is closed.
            item
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun add(items: List<File>): Flowable<List<File>> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // The whole list is written in one transaction, so an exception rolls back every
                // item in it.
                it.copyToRealmOrUpdate(items)
            }
            realm.close()
            items
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun update(item: File): Flowable<File> = add(item)

    override fun remove(item: File): Flowable<File> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                removeFile(it, item)
            }
            realm.close()
            item
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    override fun remove(items: List<File>): Flowable<List<File>> {
        // An empty list is emitted at once, without opening a Realm or switching threads.
        if (items.isEmpty()) {
            return Flowable.just(items)
        }
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                for (item in items) {
                    removeFile(it, item)
                }
            }
            realm.close()
            items
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun removeFile(realm: io.realm.Realm, item: File) {
        val currentFile = realm.where(File::class.java).equalTo("id", item.id).findFirst()
        currentFile?.apply {
            deleteFromRealm()
        }
    }

    override fun query(specification: Specification<File>): Flowable<File> {
        return (specification as RealmSpecification).getResults()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}

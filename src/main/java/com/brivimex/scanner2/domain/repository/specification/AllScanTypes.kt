/*
 * Reads all ScanType rows from the default Realm lazily, once per subscription, as a single-item
 * Flowable.
 */
package com.brivimex.scanner2.domain.repository.specification

import com.brivimex.scanner2.data.base.RealmSpecification
import com.brivimex.scanner2.domain.model.ScanType
import io.reactivex.Flowable
import io.realm.Realm

/**
 * Retrieves all Scan Barcode Types from the Device.
 */
class AllScanTypes : RealmSpecification<List<ScanType>> {

    override fun getResults(): Flowable<List<ScanType>> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            // Copying detaches the rows from Realm, so the list stays readable after the close
            // below.
            val result = realm.copyFromRealm(realm.where(ScanType::class.java).findAll())
            realm.close()
            result
        }
    }

}

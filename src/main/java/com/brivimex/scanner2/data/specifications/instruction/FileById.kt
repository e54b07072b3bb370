/*
 * Loads the File rows whose id field equals fileId from the default Realm, emitted once as a
 * Flowable when subscribed. copyFromRealm detaches the rows, so the list stays usable after the
 * Realm is closed.
 */
package com.brivimex.scanner2.data.specifications.instruction

import com.brivimex.scanner2.data.base.RealmSpecification
import com.brivimex.scanner2.domain.model.File
import io.reactivex.Flowable
import io.realm.Realm

class FileById(val fileId: Int) : RealmSpecification<List<File>> {
    override fun getResults(): Flowable<List<File>> {
        return Flowable.fromCallable {
            val realm = Realm.getDefaultInstance()
            val files = realm.copyFromRealm(realm.where(File::class.java).equalTo("id", fileId).findAll())
            realm.close()
            files
        }
    }

}

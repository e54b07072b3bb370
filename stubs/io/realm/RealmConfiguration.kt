// Stand-in for Realm's io.realm.RealmConfiguration (Realm's core is native Android code that no JVM loads): names the in-memory store to use.
package io.realm

import java.io.File

class RealmConfiguration private constructor(val path: String, val schemaVersion: Long, val migration: RealmMigration?) {

    class Builder {
        private val directory: File = checkNotNull(Realm.filesDir) { "Call `Realm.init(Context)` before creating a RealmConfiguration" }
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null

        fun name(filename: String): Builder = apply { name = filename }

        fun schemaVersion(schemaVersion: Long): Builder = apply { this.schemaVersion = schemaVersion }

        fun migration(migration: RealmMigration): Builder = apply { this.migration = migration }

        fun build(): RealmConfiguration = RealmConfiguration(File(directory, name).absolutePath, schemaVersion, migration)
    }
}

/*
 * Upgrades the stored Realm schema one step at a time, from whatever version a device holds up to
 * version 5. migrate moves a local version counter through a chain of if blocks. Each block
 * applies one upgrade and then bumps the counter, so later blocks run in the same call. For
 * example, a store at version 2 passes through the blocks for 2, 3 and 4 in that order. Each block
 * checks for a class or field before it creates, removes or retypes it, so a store that already
 * has that part is left alone. The last step is in migrate4to5, which receives the schema from
 * migrate.
 */
package com.brivimex.scanner2

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmSchema

/**
 * Passed to the Realm configuration, which calls migrate when the stored schema version is lower
 * than the configured one.
 */
class RealmMigration : io.realm.RealmMigration {
    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {

        // A copy of oldVersion that each block increments, so one call can run several upgrade
        // steps in sequence.
        var version = oldVersion

        // Every step below reads and edits classes only through this schema object.
        val schema = realm!!.schema

        // Version 0 builds the base classes. Each class is looked up first and created only when
        // it is absent, and its fields are added only when it lacks its marker field.
        if (version == 0L) {
            var vehicleSchema = schema.get("Vehicle");
            var makeSchema = schema.get("Make");
            var modelSchema = schema.get("Model");
            var fileSchema = schema.get("File");
            var stockItemSchema = schema.get("StockItem");
            var realmIntSchema = schema.get("RealmInt");

            // Make is set up before Vehicle and StockItem because both of them link to it through
            // addRealmObjectField.
            if (makeSchema == null) {
                schema.create("Make");
                makeSchema = schema.get("Make");
            }

            if (makeSchema != null) {
                if (!makeSchema.hasField("makeId")) {
                    makeSchema
                            .addField("makeId", Integer::class.java, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String::class.java);
                }
            }


            // Vehicle is created before File because File links to it.
            if (vehicleSchema == null) {
                schema.create("Vehicle");
                vehicleSchema = schema.get("Vehicle");
            }

            if (vehicleSchema != null) {
                if (!vehicleSchema.hasField("vehicleId")) {
                    // makeId and modelId are boxed Integer fields kept beside the make and model
                    // links, and setNullable true lets them hold no value.
                    vehicleSchema
                            .addField("vehicleId", Integer::class.java, FieldAttribute.PRIMARY_KEY)
                            .addRealmObjectField("make", makeSchema)
                            .addRealmObjectField("model", modelSchema)
                            .addField("makeId", Integer::class.java)
                            .addField("modelId", Integer::class.java)
                            .setNullable("makeId", true)
                            .setNullable("modelId", true);
                }
            }


            if (fileSchema == null) {
                schema.create("File");
                fileSchema = schema.get("File");
            }

            if (fileSchema != null) {
                if (!fileSchema.hasField("fileId")) {
                    fileSchema.addField("fileId", Integer::class.java, FieldAttribute.PRIMARY_KEY)
                            .addField("id", Integer::class.java)
                            .addRealmObjectField("vehicle", vehicleSchema)
                            .addField("vehicleId", Integer::class.java);
                }
            }

            if (stockItemSchema == null) {
                schema.create("StockItem");
                stockItemSchema = schema.get("StockItem");
            }

            if (stockItemSchema != null) {
                // A present id field marks StockItem as already set up, while number, not id, is
                // its primary key.
                if (!stockItemSchema.hasField("id")) {
                    stockItemSchema.addField("id", Integer::class.java)
                            .addField("number", String::class.java, FieldAttribute.PRIMARY_KEY)
                            .addField("quantity", Integer::class.java)
                            .addField("makeId", Integer::class.java)
                            .addRealmObjectField("make", makeSchema)
                            .addField("modelId", Integer::class.java)
                            .addRealmObjectField("model", modelSchema)
                            .addField("descr", String::class.java)
                            .addField("makeOfPart", String::class.java)
                            .addField("storage", Integer::class.java);
                }
            }

            if (realmIntSchema == null) {
                schema.create("RealmInt");
                realmIntSchema = schema.get("RealmInt");
            }

            if (realmIntSchema != null) {
                if (!realmIntSchema.hasField("value")) {
                    realmIntSchema.addField("value", Integer::class.java);
                }
            }

            version++
        }

        // Version 1 adds ScanType with an Integer primary key id and five String fields, and the
        // id check leaves an existing ScanType untouched.
        if (version == 1L) {
            // scanner types

            var scanTypeSchema = schema.get("ScanType");
            if (scanTypeSchema == null) {
                schema.create("ScanType");
                scanTypeSchema = schema.get("ScanType");
            }

            if (scanTypeSchema != null) {
                if (!scanTypeSchema.hasField("id")) {
                    scanTypeSchema.
                        addField("id", Integer::class.java, FieldAttribute.PRIMARY_KEY)
                        .addField("name", String::class.java).
                        addField("action", String::class.java).
                        addField("regex", String::class.java).
                        addField("regexReplace", String::class.java).
                        addField("displayName", String::class.java)
                }
            }

            version++
        }


        // The field is retyped by removing it and adding it again, so existing quantity values are
        // not carried over to the Boolean field.
        if (version == 2L) {
            // quantity becomes a boolean

            var stockItemSchema = schema.get("StockItem");
            if (stockItemSchema == null) {
                schema.create("StockItem");
                stockItemSchema = schema.get("StockItem");
            }

            if (stockItemSchema != null) {
                if (stockItemSchema.hasField("quantity")) {
                    stockItemSchema
                        .removeField("quantity")
                        .addField("quantity", Boolean::class.java);
                }
            }

            version++
        }

        if (version == 3L) {
            // storage becomes a string, names and numbers become required

            var stockItemSchema = schema.get("StockItem");
            if (stockItemSchema == null) {
                schema.create("StockItem");
                stockItemSchema = schema.get("StockItem");
            }

            if (stockItemSchema != null) {
                // storage changes from Integer to String in the same remove-and-add way, so
                // earlier storage values are not kept.
                if (stockItemSchema.hasField("storage")) {
                    stockItemSchema
                        .removeField("storage")
                        .addField("storage", String::class.java);
                }
            }

            // setNullable false makes Realm reject a null name for Make and, below, for Model.
            var makeSchema = schema.get("Make");
            if (makeSchema != null) {
                makeSchema.setNullable("name", false);
            }

            var modelSchema = schema.get("Model");
            if (modelSchema != null) {
                modelSchema.setNullable("name", false)
            }

            // Looks up the same StockItem class again, this time to make its primary key number
            // required.
            var stockItemNumberSchema = schema.get("StockItem");
            if (stockItemNumberSchema != null) {
                stockItemNumberSchema.setNullable("number", false)
            }


            version++
        }

        // Version 4 is the final step, so the counter is not bumped here; the target 5 matches
        // currentSchemaVersion in ScanApplication.
        if (version == 4L) {
            // Quantity is 0 by default.
            migrate4to5(schema);
        }


    }

    /**
     * Returns without changes when StockItem is missing. Otherwise it re-adds quantity as a Kotlin
     * Int, which maps to a primitive int field that starts at 0, and drops the earlier Boolean
     * values.
     */
    private fun migrate4to5(schema: RealmSchema) {
        var stockItemSchema = schema.get("StockItem");

        if (stockItemSchema == null) return;

        if (stockItemSchema.hasField("quantity")) {
            stockItemSchema
                .removeField("quantity")
                .addField("quantity", Int::class.java);
        }
    }

}

package com.brivimex.scanner2.domain.repository

import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.domain.model.ScanType
import com.brivimex.scanner2.domain.model.StockItem
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The app's Realm repositories of scan types and stock items: rows are found by their keys. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RealmRepositoryTest {

    @Test
    fun detachedScanTypesAreUpdatedAndRemovedAndStockItemsRemovedByNumber() {
        TestSupport.boot()
        val realm = Realm.getDefaultInstance()
        val scanTypes = ScanTypeRepository()
        fun named(name: String) = realm.where(ScanType::class.java).equalTo("name", name).findAll()

        // the added type comes back as a detached copy with its id; edited and updated, it replaces its row
        val geevers = TestSupport.await(scanTypes.add(ScanType("Geevers", "Geevers", "(\\d+)", ""))) as ScanType
        geevers.regex = "(\\w+)"
        TestSupport.await(scanTypes.update(geevers))
        assertEquals(listOf("(\\w+)"), named("Geevers").map { it.regex })

        TestSupport.await(scanTypes.remove(geevers))
        assertEquals(0, named("Geevers").size)
        val two = listOf("A", "B").map { TestSupport.await(scanTypes.add(ScanType(it, it, "", ""))) as ScanType }
        TestSupport.await(scanTypes.remove(two))
        assertEquals(0, named("A").size + named("B").size)

        // both stock items have the default id 0; the one removed is the one with the given number
        val stock = StockItemRepository()
        for (number in listOf("A12", "B7730")) TestSupport.await(stock.add(StockItem().apply { this.number = number }))
        TestSupport.await(stock.remove(StockItem().apply { number = "B7730" }))
        assertEquals(listOf("A12"), realm.where(StockItem::class.java).findAll().map { it.number })
    }
}

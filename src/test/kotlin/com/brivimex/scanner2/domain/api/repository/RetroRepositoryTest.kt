/*
 * Tests the app's remote repositories against a local BackendServer on a free port.
 * TestSupport.startServer points the configuration at that server, and finally stops it even when
 * an assertion fails. Each query's Flowable is awaited for its value or its error. The second test
 * needs no server and checks the JSON a Filter builds.
 */
package com.brivimex.scanner2.domain.api.repository

import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.domain.api.model.RequestItem
import com.brivimex.scanner2.domain.api.model.RequestStockOrder
import com.brivimex.scanner2.domain.model.Filter
import com.brivimex.scanner2.domain.repository.Repository
import com.brivimex.scanner2.domain.repository.specification.FileById
import com.brivimex.scanner2.domain.repository.specification.StockItemByNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The app's own repositories against the stand-in backend on a free port. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RetroRepositoryTest {

    @Test
    fun filesStockAndOrdersComeFromTheServer() {
        val app = TestSupport.boot()
        val server = TestSupport.startServer()
        try {
            val api = app.applicationComponent.stockItemInterface()
            val files = FileRetroRepository(api)
            val stock = StockItemRetroRepository(api)

            // await returns either the first value or the error, so this cast also checks that the
            // query succeeded.
            val file = TestSupport.await(files.query(FileById(42))) as com.brivimex.scanner2.domain.api.model.FileOverview
            assertEquals(1042, file.file.single().id)
            // An unknown file id gives an empty list, not an error.
            assertTrue((TestSupport.await(files.query(FileById(7))) as com.brivimex.scanner2.domain.api.model.FileOverview).file.isEmpty())

            val item = (TestSupport.await(stock.query(StockItemByNumber("A12"))) as com.brivimex.scanner2.domain.api.model.StockItemOverview).stock.single()
            assertEquals("Golf", item.model!!.name)

            val order = RequestStockOrder().apply {
                fileId = 42 // an order number, not a file id: refused
                items = listOf(RequestItem().apply { stockId = item.id; number = item.number; quantity = 1 })
            }
            // Here the error is the expected outcome: await hands back the exception, and its code
            // names the refusal.
            val refused = TestSupport.await(stock.postStockItemQueue(order)) as Repository.UpdateCreateFailedException
            assertEquals("ERROR_OBJECT_NOT_FOUND", refused.code)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aRangeFilterKeepsBothBounds() {
        val filter = Filter.FilterBuilder().extendFilter(Filter.GREATER_THAN_COM, "Quantity", "1")
            .extendFilter(Filter.LESS_THAN_COM, "Quantity", "9").build()
        // Both bounds share one Quantity object. The JSON also carries a Limit of "250", which the
        // builder was never given.
        assertEquals("""{"filter":{"Quantity":{"greater_than":"1","less_than":"9"},"Limit":"250"}}""", filter.filter())
    }
}

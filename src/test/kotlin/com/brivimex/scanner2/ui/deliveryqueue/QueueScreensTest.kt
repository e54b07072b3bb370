/*
 * Robolectric tests of the two queue screens opened from the main screen: the delivery queue of
 * scanned order lines and the stock queue of looked-up stock items. Each test boots the app and
 * starts the backend test server. It fills the queues by scanning on MainActivity or through the
 * repositories, then builds the queue activity from the intent the main screen fired. The helpers
 * lay out the list so its rows exist, press buttons on whichever dialog kind is showing, and count
 * the Realm rows the screens read and delete. Every test must call configuredDevice, because the
 * After method stops the server that call creates.
 */
package com.brivimex.scanner2.ui.deliveryqueue

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.domain.model.File
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.domain.repository.FileRepository
import com.brivimex.scanner2.domain.repository.StockItemRepository
import com.brivimex.scanner2.ui.deliveryqueue.statusreport.StatusReportDialog
import com.brivimex.scanner2.ui.overview.MainActivity
import com.google.zxing.BarcodeFormat
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.NumberFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class QueueScreensTest {

    private lateinit var server: BackendServer

    @After
    fun stopServer() = server.stop()

    private fun configuredDevice() {
        TestSupport.boot()
        server = TestSupport.startServer()
    }

    private fun scan(main: MainActivity, text: String, format: BarcodeFormat) = TestSupport.scan(main, text, format)

    /** Clicks a queue button of the main screen and starts the screen it asked for. */
    private fun <T : Activity> open(main: MainActivity, button: Int, screen: Class<T>): T {
        main.findViewById<View>(button).performClick()
        // Robolectric does not start the activity itself, so the intent is taken from the
        // application's record of started activities and built by hand below.
        val intent: Intent = shadowOf(TestSupport.app()).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        // setup runs the create, start and resume steps, so the list is already bound when this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun Activity.list(): RecyclerView = findViewById<RecyclerView>(R.id.scanned_item_list).also {
        // A RecyclerView has no view holders until it is measured and laid out. A height of 2000
        // px leaves room for every row these tests create. The tests call this again after each
        // change so the rows are rebuilt from the adapter.
        it.measure(0, 0); it.layout(0, 0, 480, 2000)
    }

    /**
     * This fails with a null pointer if the row has not been laid out.
     */
    private fun RecyclerView.text(row: Int, id: Int) =
        findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(row: Int, id: Int): View = findViewHolderForAdapterPosition(row)!!.itemView.findViewById(id)

    /** Answers the latest dialog with its positive (or negative) button. */
    private fun answer(yes: Boolean = true) {
        // MaterialDialog and AlertDialog expose their buttons differently, and any other dialog
        // kind fails the cast.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is MaterialDialog -> dialog.getActionButton(if (yes) DialogAction.POSITIVE else DialogAction.NEGATIVE).performClick()
            else -> (dialog as AlertDialog).getButton(if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        }
        // The click reaches the dialog's listener through the main looper, so the queue changes
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * count returns a Long, which is why the tests compare with 2L, 1L and 0L.
     */
    private fun stockCount() = Realm.getDefaultInstance().where(StockItem::class.java).count()
    private fun deliveryCount() = Realm.getDefaultInstance().where(ScanResult::class.java).count()

    /**
     * This is the empty state: the placeholder text is shown and the send/delete button row is
     * removed from the layout.
     */
    private fun Activity.isPlaceholder() = findViewById<View>(R.id.tvPlaceholder).visibility == View.VISIBLE &&
            findViewById<View>(R.id.llSendDelete).visibility == View.GONE

    @Test
    fun deliveryQueueListsScannedDeliveries() {
        configuredDevice()
        // The activity is built without an explicit intent; the queue screens are started from its
        // buttons.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // nothing scanned yet: the placeholder, no buttons
        val empty = open(main, R.id.button_delivery_wachtrij_bekijken, DeliveryQueueActivity::class.java)
        assertTrue(empty.isPlaceholder())

        // Two order_line QR codes for the same customer; each one becomes a ScanResult in the
        // delivery queue.
        scan(main, """{"qr_type":"order_line","orderNr":"ORD-7","customerNr":314,"amount":2,"reference":"Brake pads","price":1250}""",
            BarcodeFormat.QR_CODE)
        scan(main, """{"qr_type":"order_line","orderNr":"ORD-8","customerNr":314,"amount":1,"reference":"Mirror","price":900}""",
            BarcodeFormat.QR_CODE)
        // This is a new queue activity, since the first was opened while the queue was still
        // empty.
        val queue = open(main, R.id.button_delivery_wachtrij_bekijken, DeliveryQueueActivity::class.java)
        var list = queue.list()
        assertEquals(2, list.adapter!!.itemCount)
        // The delivery row reuses the stock row's views. The order number goes in the number view,
        // the customer number in the quantity view and the price in the make view, where 1250
        // shows as its US currency text, $1,250.00.
        assertEquals("ORD-7", list.text(0, R.id.tvStockItemNumber))
        assertEquals("314", list.text(0, R.id.tvStockItemQuantity))
        assertEquals(NumberFormat.getCurrencyInstance(Locale.US).format(1250), list.text(0, R.id.tvStockItemMake))

        // delete asks first, naming the reference
        list.row(0, R.id.btnDeleteListItem).performClick()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // The question ends with a line break followed by the row's reference.
        assertTrue(prompt.findViewById<TextView>(android.R.id.message)!!.text.endsWith("\nBrake pads"))
        // Answering no leaves both deliveries stored.
        answer(yes = false)
        assertEquals(2L, deliveryCount())
        // yes removes that delivery from the stored queue and the list
        list.row(0, R.id.btnDeleteListItem).performClick()
        answer()
        // The list is fetched and laid out again, because the deletion changed the adapter.
        list = queue.list()
        assertEquals(1L, deliveryCount())
        assertEquals(1, list.adapter!!.itemCount)
        // Row 0 now holds the second scanned order.
        assertEquals("ORD-8", list.text(0, R.id.tvStockItemNumber))

        // send has no endpoint yet; clear removes all and shows the placeholder
        ShadowToast.reset()
        // Send asks for confirmation first, and yes only brings back the coming_soon toast.
        queue.findViewById<View>(R.id.button_send).performClick()
        answer()
        assertEquals(queue.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast())
        queue.findViewById<View>(R.id.button_clear).performClick()
        answer()
        // Confirmed clear removes every stored delivery, and the screen falls back to its empty
        // state.
        assertEquals(0L, deliveryCount())
        assertTrue(queue.isPlaceholder())
    }

    @Test
    fun stockQueueEditsDeletesAndSendsTheOrder() {
        configuredDevice()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // the user types file number 42; the file is looked up on the server and becomes active
        main.findViewById<View>(R.id.ibEnterFileId).performClick()
        // The file dialog's EditText has no id these tests use, so it is found by searching the
        // dialog's view tree.
        val fileDialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(fileDialog.window!!.decorView)!!.setText("42")
        answer()
        // The typed number is looked up on the server in the background, so waitMain polls until
        // the screen's active file is 42.
        TestSupport.waitMain { main.currentFileNumber == 42 }

        // With a file active, CODE_39 codes are stock numbers. Each is looked up on the server
        // before it is stored, hence the waits on the Realm count.
        scan(main, "A12", BarcodeFormat.CODE_39)
        TestSupport.waitMain { stockCount() == 1L }
        scan(main, "K2/15", BarcodeFormat.CODE_39)
        TestSupport.waitMain { stockCount() == 2L }

        val queue = open(main, R.id.button_stock_item_wachtrij_bekijken, StockDeliveryQueueActivity::class.java)
        // The action bar title is the file_number string filled with 42.
        assertEquals(String.format(queue.getString(R.string.file_number), 42), queue.supportActionBar!!.title)
        var list = queue.list()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("A12", list.text(0, R.id.tvStockItemNumber))
        // A12's storage place, make and model come from the server's answer.
        assertEquals("R1-03", list.text(0, R.id.tvStockItemStorage))
        assertEquals("Volkswagen Golf", list.text(0, R.id.tvStockItemMake) + " " + list.text(0, R.id.tvStockItemModel))
        // K2/15 has no make and model, so its row hides that block.
        assertEquals(View.GONE, list.row(1, R.id.llStockItemMakeModel).visibility)
        // a row that showed K2/15, bound again to A12 (as the list reuses rows), shows A12's make, model and storage
        val adapter = list.adapter as StockItemAdapter
        // A holder outside the list is bound first to position 1, which hides the make/model and
        // storage blocks, and then to position 0. The check proves that binding sets the blocks
        // back to VISIBLE rather than only ever hiding them.
        val reused = adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 1); adapter.onBindViewHolder(it, 0) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(reused.llMakeModel, reused.llStorage).map { it.visibility })

        // edit amount: + twice and - once show 2, a typed 5 is what OK stores
        list.row(0, R.id.btnEditAmount).performClick()
        val amountDialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = amountDialog.findViewById<EditText>(R.id.inputAmount)!!
        // Starting from the scanned amount of 1, plus, plus and minus give 1 + 1 + 1 - 1 = 2.
        for (button in listOf(R.id.ivIncrease, R.id.ivIncrease, R.id.ivDecrease)) amountDialog.findViewById<View>(button)!!.performClick()
        assertEquals("2", input.text.toString())
        // the user taps behind the 2 and types 4 and 5
        input.setSelection(input.length())
        // Inserting at the cursor behind the 2 yields 245, so the field accepts free typing
        // alongside the buttons.
        for (digit in "45") input.text.insert(input.selectionStart, digit.toString())
        assertEquals("245", input.text.toString())
        // The text is replaced before OK is pressed, so OK stores 5, not 245.
        input.setText("5")
        // The toasts are reset so that the toast read below is the one OK produces.
        ShadowToast.reset()
        answer()
        list = queue.list()
        assertEquals("5", list.text(0, R.id.tvStockItemAmount))
        // OK confirms the change with a toast naming the new amount.
        assertEquals(queue.getString(R.string.amount_changed, 5), ShadowToast.getTextOfLatestToast())
        // 0 is refused: the amount stays and the user is told
        list.row(0, R.id.btnEditAmount).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.inputAmount)!!.setText("0")
        // OK is pressed with 0 in the field.
        answer()
        // The change is refused: the toast names the item's number and the row keeps 5.
        assertEquals(queue.getString(R.string.error_change_amount, "A12"), ShadowToast.getTextOfLatestToast())
        assertEquals("5", queue.list().text(0, R.id.tvStockItemAmount))

        // delete asks first, then removes that one
        list.row(1, R.id.btnDeleteListItem).performClick()
        // Confirming deletes row 1, K2/15, leaving A12 alone in storage and in the list.
        answer()
        assertEquals(1L, stockCount())
        assertEquals("A12", queue.list().text(0, R.id.tvStockItemNumber))
        assertEquals(1, queue.list().adapter!!.itemCount)

        // send: the order for file Id 1042 goes out, the status reports show, the queue empties
        queue.findViewById<View>(R.id.button_send).performClick()
        answer()
        // Sending runs against the server in the background, and the status report dialog appears
        // once the answer is back.
        TestSupport.waitMain { ShadowDialog.getLatestDialog() is StatusReportDialog }
        val reports = (ShadowDialog.getLatestDialog() as StatusReportDialog).recyclerView!!
        // The report list is laid out like the queue list so that its rows exist.
        reports.measure(0, 0); reports.layout(0, 0, 480, 1000)
        assertEquals("A12", reports.text(0, R.id.tvStockNumber))
        assertEquals("Front bumper", reports.text(0, R.id.tvName))
        // The request was for 5 and the server ordered 4; each report row shows both figures.
        assertEquals(String.format(queue.getString(R.string.status_report_requested), 5), reports.text(0, R.id.tvRequested))
        assertEquals(String.format(queue.getString(R.string.status_report_ordered), 4), reports.text(0, R.id.tvOrdered))
        // The server recorded exactly one posted order; single fails if there is none or more than
        // one.
        assertEquals(1042, server.orders.single().get("FileId").asInt)
        // After a successful send the stock queue is empty and the placeholder shows.
        assertEquals(0L, stockCount())
        assertTrue(queue.isPlaceholder())
    }

    /**
     * A depth-first search of a view tree for its first EditText, returning null when there is
     * none.
     */
    private fun editText(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun refusedOrderKeepsTheQueueAndShowsTheServerMessage() {
        configuredDevice()
        val app = TestSupport.app()
        // a file the server does not know (Id 7), with one queued item, stored by the app's repositories
        val file = File().apply { id = 7; fileId = 77 }
        val item = StockItem().apply { number = "A12"; id = 501; descr = "Front bumper"; amount = 2 }
        // Each repository add completes asynchronously. stored counts the two callbacks, and
        // waitMain polls until both have run.
        var stored = 0
        FileRepository().add(file).subscribe { stored++ }
        StockItemRepository().add(item).subscribe { stored++ }
        TestSupport.waitMain { stored == 2 }

        // The screen is started straight away with file number 77 in the extra, without going
        // through the main screen.
        val queue = Robolectric.buildActivity(StockDeliveryQueueActivity::class.java,
            Intent(app, StockDeliveryQueueActivity::class.java).putExtra(MainActivity.CURRENT_FILE_NUMBER_KEY, 77)).setup().get()
        ShadowToast.reset()
        queue.findViewById<View>(R.id.button_send).performClick()
        answer()
        // Any toast ends the wait, because the send's answer comes back in the background.
        TestSupport.waitMain { ShadowToast.getTextOfLatestToast() != null }
        // The server's message is shown unchanged as the toast text.
        assertEquals("File 7 not found", ShadowToast.getTextOfLatestToast())
        // A refused order deletes nothing from the queue.
        assertEquals(1L, stockCount())
        assertEquals(1, queue.list().adapter!!.itemCount)

        // clear asks, then removes all and shows the placeholder
        queue.findViewById<View>(R.id.button_clear).performClick()
        answer()
        assertEquals(0L, stockCount())
        assertTrue(queue.isPlaceholder())
    }
}

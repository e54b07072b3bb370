/*
 * Robolectric tests of what MainActivity does with each decoded code, which depends on the scan
 * type picked in the action bar spinner. Default sits at 0, Dossier at 1, and types added by
 * scanning a scan_type QR code come after them. start boots the app, starts the backend test
 * server and builds the screen. Every test calls it first, because the After method stops that
 * server. Scans go through TestSupport.scan, and each outcome is read from toasts, dialogs, the
 * screen's views and the Realm rows, awaited with waitMain where a lookup answers in the
 * background.
 */
package com.brivimex.scanner2.ui.overview

import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.domain.model.File
import com.brivimex.scanner2.domain.model.ScanResult
import com.google.zxing.BarcodeFormat
import com.google.zxing.BarcodeFormat.CODE_39
import com.google.zxing.BarcodeFormat.QR_CODE
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Codes the camera reads on the main screen, by the selected scan type. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainScanTest {

    private lateinit var server: BackendServer
    private lateinit var activity: MainActivity

    @After
    fun stop() = server.stop()

    private fun start() {
        TestSupport.boot()
        server = TestSupport.startServer()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The spinner is not there as soon as setup returns, so the wait polls until it is.
        TestSupport.waitMain { spinner() != null }
    }

    private fun spinner() = activity.window.decorView.findViewById<Spinner>(R.id.spinner_scan_type)

    private fun select(position: Int) {
        spinner()!!.setSelection(position)
        // The new position reaches the presenter later, so the wait is on the presenter's index
        // rather than the spinner's.
        TestSupport.waitMain { activity.presenter.getSelectedScanTypeIndex() == position }
    }

    /**
     * waitTurn is passed on to TestSupport.scan. The tests set it to false only for a repeat that
     * must fall inside the scanner's 3 s window.
     */
    private fun scan(text: String, format: BarcodeFormat = QR_CODE, waitTurn: Boolean = true) =
        TestSupport.scan(activity, text, format, waitTurn)

    private fun str(id: Int) = activity.getString(id)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun waitToast(text: String) = TestSupport.waitMain { ShadowToast.getTextOfLatestToast() == text }
    /**
     * This fails when the latest dialog is not an AlertDialog, for example a MaterialDialog.
     */
    private fun alertMessage() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Answers the duplicate question of the latest dialog with yes. */
    private fun confirmDuplicate() {
        // The duplicate question is a MaterialDialog, unlike the error alerts.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(str(R.string.error_duplicate_entry), dialog.contentView!!.text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
    }

    @Test
    fun scanTypeCodeAddsTheTypeOnce() {
        start()
        // The companion's scan_type code adds a third spinner entry after Default and Dossier.
        scan(GEEVERS_TYPE)
        waitToast(str(R.string.msg_added_scan_type))
        assertEquals(listOf("Default", "Dossier", "Geevers"), (0 until 3).map { spinner()!!.adapter.getItem(it).toString() })

        // Scanning the same code again only brings a toast saying the type exists, and the spinner
        // still has 3 entries.
        scan(GEEVERS_TYPE)
        waitToast(str(R.string.msg_scan_type_exists))
        assertEquals(3, spinner()!!.adapter.count)

        // a scan type code that lacks its fields is refused in the error dialog
        scan("""{"qr_type":"scan_type","name":"Half"}""")
        // The refusal shows the generic API error text in the alert.
        assertEquals(str(R.string.error_api_unknown), alertMessage())
    }

    @Test
    fun orderLinesOfTheNewTypeAreQueuedShownAndDuplicatesAsked() {
        start()
        scan(GEEVERS_TYPE)
        waitToast(str(R.string.msg_added_scan_type))
        // Position 2 is the type just added, and picking it shows the delivery queue block.
        select(2)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.delivery_queue_view).visibility)

        // The type's regex splits this code into seven groups. 12 is the customer number, 2 the
        // amount, REF1 the reference, 1995 the price and ORD7 the order number. ART1 and SUP 1 are
        // not shown here, and the price 1995 shows as $1,995.00.
        scan("12;2;REF1;ART1;SUP 1;1995;ORD7")
        assertEquals(listOf("ORD7", "12", "2", "REF1", "$1,995.00"),
                listOf(R.id.tvDeliveryOrderNumber, R.id.tvDeliveryCustomerNr, R.id.tvDeliveryAmount,
                        R.id.tvDeliveryReference, R.id.tvDeliveryPrice).map { text(it) })
        // The total counts deliveries, here one.
        assertEquals("1 " + str(R.string.text_items_in_queue), text(R.id.scanned_delivery_total))

        // the scanner keeps reading a code in view: within 3 s it is not taken again
        scan("12;2;REF1;ART1;SUP 1;1995;ORD7", waitTurn = false)
        // No duplicate dialog appears, because the repeat inside the window was dropped before any
        // check.
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Once the window has passed, the same code counts again and triggers the duplicate
        // question.
        scan("12;2;REF1;ART1;SUP 1;1995;ORD7")
        confirmDuplicate()
        // Yes adds the amounts into the stored delivery: 2 + 2 = 4.
        assertEquals("4", text(R.id.tvDeliveryAmount))

        // A different code becomes a second delivery.
        scan("13;1;REF2;ART2;SUP 2;500;ORD8")
        assertEquals("ORD8", text(R.id.tvDeliveryOrderNumber))
        assertEquals("2 " + str(R.string.text_items_in_queue), text(R.id.scanned_delivery_total))

        // a code that is only part of a stored one is a delivery of its own
        scan("2;2;REF1;ART1;SUP 1;1995;ORD7")
        // 2;2;... is contained in 12;2;... yet is stored as a third delivery, so matching is on
        // the whole code.
        assertEquals("3 " + str(R.string.text_items_in_queue), text(R.id.scanned_delivery_total))

        scan("ORD9 without fields")
        // Text the regex does not match is refused in the error alert.
        assertEquals(str(R.string.error_regex_empty), alertMessage())
    }

    @Test
    fun dossierNumberBecomesTheActiveFileOrIsNotFound() {
        start()
        select(1)
        // In Dossier a number starts a file lookup. 7 is unknown to the server, so a toast shows
        // and no file label appears.
        scan("7")
        waitToast(str(R.string.error_file_not_found))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tvFileId).visibility)

        scan("42")
        TestSupport.waitMain { activity.findViewById<View>(R.id.tvFileId).visibility == View.VISIBLE }
        // 42 is found: the label shows it, the config keeps it, and one File row with fileId 42 is
        // stored.
        assertEquals(activity.getString(R.string.current_file, 42), text(R.id.tvFileId))
        assertEquals(42, TestSupport.app().applicationComponent.configManager().currentFileId)
        assertEquals(1, Realm.getDefaultInstance().where(File::class.java).equalTo("fileId", 42).count())

        // an order line code is queued in this type as well, and the progress bar goes
        scan("""{"qr_type":"order_line","orderNr":"ORD-7","customerNr":314,"amount":2,"reference":"Brake pads","price":1250}""")
        // One ScanResult is stored, and afterwards the progress bar is hidden again.
        assertEquals(1, Realm.getDefaultInstance().where(ScanResult::class.java).count())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.llProgressBar).visibility)
    }

    @Test
    fun stockNumbersNeedAnActiveFileAndAreLookedUpAndQueued() {
        start()
        select(1)
        // A stock number scanned before any file is active is refused with a toast.
        scan("A12", CODE_39)
        waitToast(str(R.string.error_file_id_missing))

        // without an active file a numeric CODE_39 code is a file number
        scan("42", CODE_39)
        // The screen's active file becomes 42.
        TestSupport.waitMain { activity.currentFileNumber == 42 }

        scan("A12", CODE_39)
        TestSupport.waitMain { text(R.id.tvStockItemNumber) == "A12" }
        // A first scan gives amount 1; the other fields come from the server's item.
        assertEquals(listOf("1", "Front bumper", "Volkswagen", "Golf", "R1-03"),
                listOf(R.id.tvStockItemAmount, R.id.tvStockItemDescription, R.id.tvStockItemMake,
                        R.id.tvStockItemModel, R.id.tvStockItemStorage).map { text(it) })
        assertEquals("1 " + str(R.string.text_items_in_queue), text(R.id.scanned_stock_item_total))

        scan("NOPE", CODE_39)
        // An item the server does not know is not queued.
        waitToast(str(R.string.error_stock_item_not_found))

        scan("A12", CODE_39)
        TestSupport.waitMain { ShadowDialog.getLatestDialog() is MaterialDialog }
        confirmDuplicate()
        // Yes on the duplicate question raises A12's amount to 2.
        assertEquals("2", text(R.id.tvStockItemAmount))

        // make, model and storage rows hide for an item without them and show again for the next that has them
        val rows = listOf(R.id.trStockItemMake, R.id.trStockItemModel, R.id.trStockItemStorage)
        scan("K2/15", CODE_39)
        TestSupport.waitMain { text(R.id.tvStockItemNumber) == "K2/15" }
        // K2/15 has no make, model or storage, so those three rows are GONE.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), rows.map { activity.findViewById<View>(it).visibility })
        scan("B7730", CODE_39)
        TestSupport.waitMain { text(R.id.tvStockItemNumber) == "B7730" }
        // B7730 has all three, so the rows show again with its values.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), rows.map { activity.findViewById<View>(it).visibility })
        assertEquals(listOf("Volkswagen", "Passat", "R2-11"),
                listOf(R.id.tvStockItemMake, R.id.tvStockItemModel, R.id.tvStockItemStorage).map { text(it) })

        // A1 is part of the stored A12's number, yet an item of its own
        scan("A1", CODE_39)
        TestSupport.waitMain { text(R.id.tvStockItemNumber) == "A1" }
        // The queue holds four items: A12 (scanned twice, one row), K2/15, B7730 and A1. NOPE was
        // never stored.
        assertEquals("4 " + str(R.string.text_items_in_queue), text(R.id.scanned_stock_item_total))
    }

    @Test
    fun defaultTypeRefusesPlainTextAndUnknownQrTypes() {
        start()
        // Default is selected when no other type was kept.
        assertEquals("Default", spinner()!!.selectedItem.toString())
        scan("hello")
        // Plain text matches nothing in Default and is refused in the error alert, which the next
        // line closes.
        assertEquals(str(R.string.error_regex_empty), alertMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        scan("""{"qr_type":"coupon"}""")
        // A QR code with an unknown qr_type gets a toast rather than a dialog, so the latest
        // dialog is still the closed alert.
        waitToast(str(R.string.error_unknown_qrcode_type))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    companion object {
        /**
         * A scan_type code with a name, an ADD_TO_QUEUE action and a slash-delimited regex of
         * seven groups. The raw string keeps its backslashes doubled, so the JSON text decodes to
         * \d, \w and so on.
         */
        const val GEEVERS_TYPE = """{"qr_type":"scan_type","name":"Geevers","on_scan":"ADD_TO_QUEUE",""" +
                """"regex":"/(\\d+);(\\d+);(\\w+);(\\w+);([\\w ]+);(\\d+);(\\w+)/","regex_replace":""}"""
    }
}

/*
 * Robolectric tests of MainActivity behaviour around scanning. They cover the prompt when
 * switching type with a queue and an active file, the action bar camera switch and its state
 * across recreation, the enter and clear file buttons, and the +/- amount buttons. They also cover
 * lookups that end late, fail or return API error codes, and the refusal of a device model. start
 * lets a test set stored config values before the screen is built, so the screen starts from them.
 * Some tests then point the stored URL at their own local HttpServer, whose answers they control.
 * Every test must call start, because the After method stops the server it creates.
 */
package com.brivimex.scanner2.ui.overview

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.model.StockItem
import com.github.angads25.toggle.LabeledSwitch
import com.google.zxing.BarcodeFormat
import com.google.zxing.BarcodeFormat.CODE_39
import com.google.zxing.BarcodeFormat.QR_CODE
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The main screen: action bar, file buttons, +/- and how errors show. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainScreenTest {

    private lateinit var server: BackendServer
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var config: ConfigManager

    @After
    fun stop() = server.stop()

    /** A configured device; [before] sets what it kept from earlier use. */
    private fun start(before: (ConfigManager) -> Unit = {}) {
        TestSupport.boot()
        server = TestSupport.startServer()
        config = TestSupport.app().applicationComponent.configManager()
        // This runs after boot and before the activity exists, so onCreate sees these values.
        before(config)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        TestSupport.waitMain { spinner() != null }
    }

    /** An active file 42 in the "Dossier" type, as the device kept it. */
    private val withFile: (ConfigManager) -> Unit = { it.currentFileId = 42; it.selectedScanType = 1 }

    private fun spinner() = activity.window.decorView.findViewById<Spinner>(R.id.spinner_scan_type)

    private fun scan(text: String, format: BarcodeFormat = QR_CODE) = TestSupport.scan(activity, text, format)

    /**
     * The inner scanner view: its cameraInstance is set while the camera runs and is null once
     * stopped.
     */
    private fun barcodeView() = activity.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).barcodeView
    private fun str(id: Int) = activity.getString(id)
    private fun view(id: Int) = activity.findViewById<View>(id)
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun waitToast(text: String) = TestSupport.waitMain { ShadowToast.getTextOfLatestToast() == text }

    /** Waits for the prompt with [message], presses [button] on it and runs what the button does. */
    private fun answer(message: String, button: Int) {
        // The prompt may appear after a background step, so the wait is for a showing AlertDialog.
        TestSupport.waitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(button).performClick()
        // the dialog hands the click to its listener through the main looper
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A depth-first search for the first EditText in a view tree, returning null if there is none.
     */
    private fun editText(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun typeSwitchAsksWithAFileAndQueueAndTheSwitchStopsTheCamera() {
        // The screen starts in Dossier with file 42 active.
        start(withFile)
        // A12 puts one stock item in the queue, so switching type has something to lose.
        scan("A12", CODE_39)
        TestSupport.waitMain { text(R.id.tvStockItemNumber) == "A12" }

        spinner()!!.setSelection(0)
        // No keeps everything: the spinner goes back to 1, Dossier stays selected and file 42
        // stays active.
        answer(str(R.string.prompt_switch_type_with_queue), DialogInterface.BUTTON_NEGATIVE)
        TestSupport.waitMain { spinner()!!.selectedItemPosition == 1 }
        assertEquals("Dossier", activity.presenter.selectedScanType)
        assertEquals(42, activity.currentFileNumber)

        spinner()!!.setSelection(0)
        // Yes switches to Default, forgets file 42, hides its label and deletes the queued stock
        // items.
        answer(str(R.string.prompt_switch_type_with_queue), DialogInterface.BUTTON_POSITIVE)
        TestSupport.waitMain { activity.presenter.selectedScanType == "Default" }
        assertEquals(0, config.currentFileId)
        assertEquals(View.INVISIBLE, view(R.id.tvFileId).visibility)
        assertEquals(0, Realm.getDefaultInstance().where(StockItem::class.java).count())

        val toggle = activity.window.decorView.findViewById<LabeledSwitch>(R.id.action_toggle_scanner)
        // The switch starts on with the camera open, and each click closes or reopens the camera.
        assertTrue(toggle.isOn)
        assertNotNull(barcodeView().cameraInstance)
        toggle.performClick()
        assertNull(barcodeView().cameraInstance)
        toggle.performClick()
        assertNotNull(barcodeView().cameraInstance)

        // turned off, the screen is recreated (rotated); switched on again, it reads codes
        toggle.performClick()
        // recreate rebuilds the activity as a rotation would, so the old reference is replaced.
        activity = controller.recreate().get()
        TestSupport.waitMain { spinner() != null }
        val recreatedToggle = activity.window.decorView.findViewById<LabeledSwitch>(R.id.action_toggle_scanner)
        // The switch stays off across the recreation.
        assertFalse(recreatedToggle.isOn)
        recreatedToggle.performClick()
        // A code that brings a toast proves the camera reads again once switched back on.
        scan("""{"qr_type":"coupon"}""")
        waitToast(str(R.string.error_unknown_qrcode_type))
    }

    @Test
    fun enterFileButtonTakesANumberAndClearFileButtonForgetsIt() {
        // Dossier is selected without an active file, so the enter-file button shows.
        start { it.selectedScanType = 1 }
        assertEquals(View.VISIBLE, view(R.id.ibEnterFileId).visibility)
        // An empty entry and 4a are refused with the same toast; only 42, all digits, is accepted.
        for (typed in listOf("", "4a", "42")) {
            view(R.id.ibEnterFileId).performClick()
            // The prompt's EditText is found by searching its view tree.
            editText(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText(typed)
            answer(str(R.string.msg_enter_file_id), DialogInterface.BUTTON_POSITIVE)
            if (typed != "42") waitToast(str(R.string.error_string_empty))
        }
        TestSupport.waitMain { text(R.id.tvFileId) == activity.getString(R.string.current_file, 42) }
        // With a file active, the clear button shows.
        assertEquals(View.VISIBLE, view(R.id.ibClearFileId).visibility)

        view(R.id.ibClearFileId).performClick()
        answer(str(R.string.prompt_clear_active_file), DialogInterface.BUTTON_POSITIVE)
        waitToast(str(R.string.file_number_cleared))
        assertEquals(View.INVISIBLE, view(R.id.tvFileId).visibility)
        assertEquals(0, config.currentFileId)
    }

    @Test
    fun plusAndMinusChangeTheLastStockAmountNotBelowZero() {
        start(withFile)
        scan("A12", CODE_39)
        TestSupport.waitMain { text(R.id.tvStockItemNumber) == "A12" }
        view(R.id.ivIncrease).performClick()
        // The scanned amount of 1 plus one gives 2.
        assertEquals("2", text(R.id.tvStockItemAmount))
        // Three minus clicks from 2 give 1, 0 and 0, so the amount never goes below 0.
        repeat(3) { view(R.id.ivDecrease).performClick() }
        assertEquals("0", text(R.id.tvStockItemAmount))

        scan("B7730", CODE_39)
        TestSupport.waitMain { text(R.id.tvStockItemNumber) == "B7730" }
        // After B7730 the buttons change B7730, the latest scan, and leave A12 at 0, as the stored
        // rows show.
        view(R.id.ivIncrease).performClick()
        assertEquals("2", text(R.id.tvStockItemAmount))
        val realm = Realm.getDefaultInstance()
        assertEquals(listOf(0, 2), listOf("A12", "B7730").map {
            realm.where(StockItem::class.java).equalTo("number", it).findFirst()!!.amount })
    }

    @Test
    fun aLookupAnsweredAfterTheScreenClosedShowsNothing() {
        // asked is released when the request reaches the server, and answer lets the handler
        // reply. Together they hold the reply back until the screen is gone.
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back through address.port.
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                asked.countDown()
                answer.await()
                // A status OK answer with no file; the test checks that its file-not-found toast
                // never shows.
                val body = """{"status":"OK","code":"","message":"","file":[]}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // Dossier is selected, with the stored URL pointing at the slow server.
        start { it.selectedScanType = 1; it.urlPref = "http://127.0.0.1:${slow.address.port}/api/v3" }
        scan("42")
        // the lookup is on its way when the screen closes
        assertTrue(asked.await(10, TimeUnit.SECONDS))
        // The screen is paused, stopped and destroyed while the handler is still waiting.
        controller.pause().stop().destroy()
        answer.countDown()
        // This gives the reply time to reach the app's background side before the main looper is
        // drained.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast(str(R.string.error_file_not_found)))
        // stop(0) closes the server without waiting for open exchanges.
        slow.stop(0)
    }

    @Test
    fun networkFailureOfALookupShowsNoConnection() {
        start(withFile)
        // The backend is stopped, so the A12 lookup cannot connect.
        server.stop()
        scan("A12", CODE_39)
        TestSupport.waitMain { ShadowToast.showedToast(str(R.string.error_no_connection)) }
        // The progress bar is hidden again after the failure.
        assertEquals(View.INVISIBLE, view(R.id.llProgressBar).visibility)
    }

    @Test
    fun apiCodesOfFailedRequestsShowAsMessagesAndDialogs() {
        // The HTTP status and API code the handler sends. The handler reads them on each request,
        // so the test can change them between scans.
        var answer = 500 to ""
        val errors = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = """{"status":"ERROR","code":"${answer.second}","message":"refused"}""".toByteArray()
                exchange.sendResponseHeaders(answer.first, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        start { withFile(it); it.urlPref = "http://127.0.0.1:${errors.address.port}/api/v3" }

        // A 500 with this code yields the generic error_apicode text, filled with 19.
        answer = 500 to "ERROR_INVALID_FILTER"
        scan("42")
        waitToast(activity.getString(R.string.error_apicode, 19))
        // A 401 with this code has its own message.
        answer = 401 to "ERROR_USER_PASS_INCORRECT"
        scan("42")
        waitToast(str(R.string.error_user_pass_incorrect))

        // These two codes open a MaterialDialog with the auth title instead of a toast, and the
        // license message carries the device identifier.
        val dialogs = listOf("ERROR_DEVICE_WITHOUT_VALID_LICENSE" to activity.getString(R.string.error_api_auth_invalid_license, "9774d56d682e549c"),
                "ERROR_DEVICE_PERMANENTLY_DISABLED" to str(R.string.error_api_auth_deactivated))
        for ((code, message) in dialogs) {
            answer = 401 to code
            scan("42")
            TestSupport.waitMain { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            assertEquals(str(R.string.error_api_auth_title), dialog.titleView.text.toString())
            assertEquals(message, dialog.contentView!!.text.toString())
            // OK dismisses the dialog, so the next round waits for a new one to show.
            dialog.getActionButton(DialogAction.POSITIVE).performClick()
        }
        errors.stop(0)
    }

    @Test
    fun unsupportedDeviceIsToldAndClosed() {
        // The model is set before start, so the screen reads it when it is created.
        ShadowBuild.setModel("SM-T530")
        start()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(str(R.string.error_unsupported_device), dialog.contentView!!.text.toString())
        // The screen closes only once the dialog is confirmed.
        assertFalse(activity.isFinishing)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertTrue(activity.isFinishing)

        // the main screen it starts with EXIT closes at once, without asking again
        val exit = shadowOf(activity).nextStartedActivity
        // The activity is only created, not started, because the EXIT intent makes it finish
        // during creation.
        val closing = Robolectric.buildActivity(MainActivity::class.java, exit).create()
        assertTrue(closing.get().isFinishing)
        // The latest dialog is still the first one, so the second screen asked nothing.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        closing.destroy()
    }
}

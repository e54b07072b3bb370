/*
 * Robolectric tests for the main screen's update menu entries: each test boots the app through
 * TestSupport, builds MainActivity, clicks a menu item and then either polls the main thread for a
 * toast or reads the latest dialog. The outcome is checked through the UpdateWorker requests
 * WorkManager holds, read back from its database by updateRequests, so assertions compare the list
 * of alreadyDownloaded input flags. The second test runs its own loopback HttpServer whose status
 * and body it swaps between clicks through a captured variable.
 */
package com.brivimex.scanner2.ui.overview

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.workers.UpdateWorker
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Locale
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UpdateMenuTest {

    /** The alreadyDownloaded flag of each UpdateWorker request WorkManager holds. */
    private fun updateRequests(context: Context): List<Boolean> {
        // WorkManager tags each request with its worker's class name, so this lookup finds only
        // UpdateWorker requests.
        val workManager = WorkManagerImpl.getInstance(context)
        val infos = workManager.getWorkInfosByTag(UpdateWorker::class.java.name).get()
        // Room refuses queries on the main thread
        return infos.map { info ->
            CompletableFuture.supplyAsync {
                // The input is read from the stored WorkSpec; with getBoolean's default of true, a
                // request lacking the key counts as already downloaded.
                workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!.input
            }.get().getBoolean("alreadyDownloaded", true)
        }
    }

    /**
     * Matches only the latest toast, so each step of a test waits for a text that differs from the
     * one before.
     */
    private fun waitToast(text: String) = TestSupport.waitMain { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun searchForUpdatesEnqueuesTheDownloadForANewerVersion() {
        val app = TestSupport.boot()
        TestSupport.startServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        shadowOf(activity).clickMenuItem(R.id.menu_search_for_updates)

        waitToast(app.getString(R.string.update_download_start))
        // Exactly one request, with false: a newer version starts a fresh download.
        assertEquals(listOf(false), updateRequests(app))
    }

    @Test
    fun searchForUpdatesKnowsADownloadedApkAnOlderVersionAndAServerError() {
        val app = TestSupport.boot()
        // Status code and body; the handler reads this variable on each request, so reassigning it
        // changes what the next click receives.
        var answer = 200 to "2122042017"
        // Port 0 lets the system choose a free port, read back through server.address for the URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val body = answer.second.toByteArray()
                exchange.sendResponseHeaders(answer.first, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val configManager = app.applicationComponent.configManager()
        configManager.authKeyPref = "k1"
        configManager.urlPref = "http://127.0.0.1:${server.address.port}/api/v3"
        // the system reads the version of the APK downloaded before
        val apk = File(app.getExternalFilesDir(null), "scanner2.apk").apply { writeText("apk") }
        // The downloaded archive reports the same version code as the server's first answer, so
        // the app is expected to install it instead of downloading again.
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.absolutePath, PackageInfo().apply { versionCode = 2122042017 })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        shadowOf(activity).clickMenuItem(R.id.menu_search_for_updates)
        waitToast(app.getString(R.string.update_download_already_downloaded))
        assertEquals(listOf(true), updateRequests(app))

        // The version the version-info dialog shows for the app, so the server offers nothing
        // newer.
        answer = 200 to "2122042016"
        shadowOf(activity).clickMenuItem(R.id.menu_search_for_updates)
        waitToast(app.getString(R.string.update_none_available))

        // An error status with an API error body must produce the error_apicode toast with 31 and
        // enqueue nothing, leaving the single earlier request.
        answer = 500 to """{"status":"ERROR","code":"TEMPORARY_ERROR_TRY_AGAIN","message":"busy"}"""
        shadowOf(activity).clickMenuItem(R.id.menu_search_for_updates)
        waitToast(app.getString(R.string.error_apicode, 31))
        assertEquals(listOf(true), updateRequests(app))
        server.stop(0)
    }

    @Test
    fun versionInfoShowsTheDeviceCopiesItAndForcesAnUpdate() {
        val app = TestSupport.boot()
        TestSupport.startServer()
        // granted when the device was configured
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Checks the dialog once with a serial and once with an empty one, which must show the
        // serial_no_not_available text.
        for (serial in listOf("R58M1234", "")) {
            ShadowBuild.setSerial(serial)
            shadowOf(activity).clickMenuItem(R.id.btnVersionInfo)
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            val body = dialog.customView!!.findViewById<TextView>(R.id.body)
            val shownSerial = if (serial == "") app.getString(R.string.serial_no_not_available) else serial
            val expected = app.getString(R.string.version_info_content, "2122042016", shownSerial,
                    "9774d56d682e549c", Build.VERSION.RELEASE, Locale.getDefault().toString())
            assertEquals(expected, body.text.toString())

            // Clicking the body must copy exactly the shown text and toast what was copied.
            body.performClick()
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals(expected, clipboard.primaryClip!!.getItemAt(0).text.toString())
            assertEquals(app.getString(R.string.toast_copy, app.getString(R.string.version_info)), ShadowToast.getTextOfLatestToast())
        }

        // a serial number the system keeps in its properties is shown
        ShadowSystemProperties.override("sys.serialnumber", "SYS-77")
        shadowOf(activity).clickMenuItem(R.id.btnVersionInfo)
        val body = (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!.findViewById<TextView>(R.id.body)
        // The assertion message prints the whole dialog text on failure.
        assertTrue(body.text.toString(), body.text.contains("SYS-77"))

        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEUTRAL).performClick()
        // The neutral button, clicked just before, must enqueue a download with alreadyDownloaded
        // false, forcing it.
        assertEquals(listOf(false), updateRequests(app))
    }
}

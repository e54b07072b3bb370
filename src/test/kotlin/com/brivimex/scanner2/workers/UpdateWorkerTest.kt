/*
 * Robolectric tests for UpdateWorker, enqueued directly with the alreadyDownloaded input, and for
 * RetroUpdateModel's download. Each test boots the app, enqueues work and polls the main thread
 * until the worker's notification, found by UpdateWorker.NOTIFICATION_ID, has the expected title.
 * The checks cover the APK in the external files directory, ProgressEvents from the app's event
 * bus, the progress values the notification showed, and the install intent both started directly
 * and held by the notification.
 */
package com.brivimex.scanner2.workers

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.brivimex.scanner2.R
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.domain.api.model.ProgressEvent
import com.brivimex.scanner2.domain.api.model.RetroUpdateModel
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import retrofit2.HttpException
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UpdateWorkerTest {

    /** Enqueues the worker as MainActivity does. */
    private fun enqueueUpdate(context: Context, alreadyDownloaded: Boolean) {
        val request = OneTimeWorkRequest.Builder(UpdateWorker::class.java)
                .setInputData(Data.Builder().putBoolean("alreadyDownloaded", alreadyDownloaded).build())
        WorkManager.getInstance(context).enqueue(request.build())
    }

    /**
     * Null until the worker has posted under NOTIFICATION_ID.
     */
    private fun notification(context: Context): Notification? =
            shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(UpdateWorker.NOTIFICATION_ID)

    private fun title(context: Context) = notification(context)?.extras?.getString(Notification.EXTRA_TITLE)

    /**
     * The APK is offered through a content URI of the app's provider; the read grant lets the
     * installer open it and NEW_TASK allows starting from outside an activity.
     */
    private fun assertInstallIntent(intent: Intent) {
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.action)
        assertEquals(Uri.parse("content://com.brivimex.scanner2.provider/external_files/scanner2.apk"), intent.data)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
    }

    @Test
    fun downloadsTheApkWithProgressThenOffersTheInstall() {
        val app = TestSupport.boot()
        TestSupport.startServer()
        // A network slower than this host's loopback: the download thread waits a little at each progress post,
        // so the main thread keeps up with the progress as a device's does.
        val events = CopyOnWriteArrayList<ProgressEvent>()
        app.applicationComponent.rxEventBus().observable().ofType(ProgressEvent::class.java).subscribe { events += it; Thread.sleep(30) }
        // Only the current notification is visible, so each poll adds its progress value here.
        val shownProgress = mutableSetOf<Int>()

        enqueueUpdate(app, false)

        TestSupport.waitMain {
            notification(app)?.extras?.getInt(Notification.EXTRA_PROGRESS)?.let { shownProgress += it }
            title(app) == app.getString(R.string.update_download_complete_title)
        }
        val apk = File(app.getExternalFilesDir(null), "scanner2.apk")
        // Read as ISO-8859-1 so every byte maps to one char; only the header line is compared.
        assertTrue(apk.readText(Charsets.ISO_8859_1).startsWith("scanner2 2122042017\n"))
        // The last event must count every byte of the file at 100 percent.
        assertEquals(apk.length(), events.last().bytesRead)
        assertEquals(100, events.last().progress)
        // An intermediate value shows the notification was updated during the download, not only
        // at its end.
        assertTrue(shownProgress.toString(), shownProgress.any { it in 1..99 })
        assertInstallIntent(shadowOf(app).nextStartedActivity)
        assertInstallIntent(shadowOf(notification(app)!!.contentIntent).savedIntent)
    }

    @Test
    fun aFailedDownloadIsReportedAndADownloadedApkInstallsAtOnce() {
        val app = TestSupport.boot()
        val server = TestSupport.startServer()
        // Stopped before any request, so the download's connection fails.
        server.stop()

        enqueueUpdate(app, false)
        TestSupport.waitMain { title(app) == app.getString(R.string.update_download_fail_title) }
        assertNull(shadowOf(app).nextStartedActivity)

        // With true, the worker goes straight to the install intent and complete title; the APK
        // stays absent, so no download ran.
        enqueueUpdate(app, true)
        TestSupport.waitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertInstallIntent(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.update_download_complete_title), title(app))
        assertFalse(File(app.getExternalFilesDir(null), "scanner2.apk").exists())

        // a server that answers the download with an error status: an error, not a file
        val refusing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Every request gets 503 with no body, length -1, then the exchange closes.
            createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
            start()
        }
        app.applicationComponent.configManager().urlPref = "http://127.0.0.1:${refusing.address.port}/api/v3"
        val component = app.applicationComponent
        // The download is called directly with empty callbacks; await must return the failure, a
        // Retrofit HttpException carrying 503.
        val outcome = TestSupport.await(RetroUpdateModel(component.updateInterface(), component.rxEventBus(),
                component.preferencesUtil(), app).downloadUpdate({}, {}))
        assertEquals(503, (outcome as HttpException).code())
        refusing.stop(0)
    }
}

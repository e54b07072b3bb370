/*
 * Runs the app once under Robolectric and records what it shows. A backend server starts on a free
 * port and over TLS on 443, and the device gets an ANDROID_ID and an initialised WorkManager. The
 * manifest's launcher activity is then created, its permission request is granted, and a scanner
 * it opens for a result is cancelled. The visible texts of the window and of any showing dialog
 * are printed, and both are drawn into one PNG.
 */
package com.brivimex.scanner2

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app the way its host does (`mvn -q test -Pstart`): the stand-in backend (also for the hosts the code
 * fixes), then Robolectric creating ScanApplication from the manifest and launching the launcher activity; the user
 * grants the permissions asked for.
 * Prints what the screen shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // Port 0 lets the server take any free port, which is read back through server.port.
        // startTls(443) also answers HTTPS on port 443, which must be free.
        val server = BackendServer(BackendServer.DEFAULT_DATA_FILE, 0).also { it.start(); it.startTls(443) }
        println("backend: http://127.0.0.1:${server.port}/api/v3/, and https://127.0.0.1:443/ for the hosts in stubs/backend/hosts")
        // the device's part: an ANDROID_ID, and WorkManager initialised as its own provider would
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val app = RuntimeEnvironment.getApplication()
        WorkManager.initialize(app, Configuration.Builder().build())

        // The class is not hard-coded: the manifest's launcher entry picks it, and the !! ends the
        // run if the package has none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // The request the activity made last. Granting it on the application first means later
        // permission checks see it held. The callback then gets PERMISSION_GRANTED once per name,
        // so two names give two grants.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        ShadowLooper.idleMainLooper()

        // the configuration scanner opens; with no code in front of the camera the user goes back
        val scanner = shadowOf(activity).nextStartedActivityForResult
        // This is null when nothing was started for a result. Reading it also takes it off the
        // shadow's queue.
        if (scanner != null) {
            println("started: ${scanner.intent.component?.className}; back")
            shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null)
            ShadowLooper.idleMainLooper()
        }

        println("screen: ${activity.title}")
        texts(activity.window.decorView).forEach { println("  $it") }
        // The latest dialog may already be dismissed, so only a showing one is used.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        if (dialog != null) {
            println("dialog:")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
        screenshot(activity.window.decorView, dialog?.window?.decorView, File("target/screenshot.png"))
        println("screenshot: target/screenshot.png")
        server.stop()
    }

    /**
     * Collects text in depth-first child order. A hidden view drops its whole subtree, and a
     * TextView adds its text unless blank. A visible "OK" label next to a GONE "Retry" label gives
     * ["OK"].
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(screen: View, dialog: View?, file: File) {
        // createBitmap rejects a zero size, so an unmeasured 0×0 view still gives a 1×1 image.
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        if (dialog != null) {
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            // Centres the dialog: a 480×800 screen and a 400×300 dialog give an offset of (40,
            // 250).
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

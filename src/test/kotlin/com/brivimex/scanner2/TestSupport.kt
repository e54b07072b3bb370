package com.brivimex.scanner2

import android.hardware.Camera
import android.os.Looper
import android.provider.Settings
import androidx.work.Configuration
import androidx.core.content.FileProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import backend.BackendServer
import com.brivimex.scanner2.domain.AppSingleton
import com.brivimex.scanner2.ui.BaseActivity
import com.brivimex.scanner2.ui.BaseWorker
import com.brivimex.scanner2.notifications.NotificationService
import com.brivimex.scanner2.ui.overview.MainActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.reactivex.Flowable
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** What the test host does around the app: fresh process state, the stub server, waiting for the main thread. */
object TestSupport {

    /** Robolectric keeps static fields between tests of one JVM; a new process starts without them. */
    fun newProcess() {
        for (owner in listOf(BaseActivity::class.java, BaseWorker::class.java, NotificationService::class.java)) {
            val field = owner.getDeclaredField("componentsMap").apply { isAccessible = true }
            (field.get(null) as MutableMap<*, *>).clear()
        }
        AppSingleton::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        for (name in listOf("sDelegatedInstance", "sDefaultInstance"))
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        // FileProvider's roots name the previous test's files dirs
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Starts the app as a device would (tests run with @LazyApplication(ON)): a device has an ANDROID_ID, a back
     * camera, plays the scanner's beep, its Spinner reports a selection once laid out (Robolectric's at once, before
     * any row exists), and WorkManager is initialised by its own provider, which Robolectric does not start.
     */
    fun boot(): ScanApplication {
        newProcess()
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val app = app()
        WorkManager.initialize(app, Configuration.Builder().build())
        return app
    }

    fun app(): ScanApplication = RuntimeEnvironment.getApplication() as ScanApplication

    /** Starts the stub server and configures the device for it, as a scanned activation code does. */
    fun startServer(): BackendServer {
        val server = BackendServer(BackendServer.DEFAULT_DATA_FILE, 0).also { it.start() }
        val configManager = app().applicationComponent.configManager()
        configManager.authKeyPref = "k1"
        configManager.urlPref = "http://127.0.0.1:${server.port}/api/v3"
        return server
    }

    /** The stub server answering the hosts the code fixes (stubs/backend/hosts) over TLS on 127.0.0.1:443; stop it after the test. */
    fun startFixedHosts(): BackendServer = BackendServer(BackendServer.DEFAULT_DATA_FILE, 0).also { it.startTls(443) }

    private var lastScan = 0L

    /** The camera decodes a code and the scanner view hands it to the callback it was given; it takes one code per 3 s. */
    fun scan(activity: MainActivity, text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE, waitTurn: Boolean = true) {
        if (waitTurn) waitMain { System.currentTimeMillis() - lastScan > 3100 }
        lastScan = System.currentTimeMillis()
        ShadowToast.reset()
        val view = activity.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).barcodeView
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view)
        (callback as BarcodeCallback).barcodeResult(BarcodeResult(Result(text, null, null, format), null))
    }

    /** What a Flowable the app returns delivers on the main thread: its first value, or its error. */
    fun await(flowable: Flowable<*>): Any {
        var outcome: Any? = null
        flowable.subscribe({ outcome = it }, { outcome = it })
        waitMain { outcome != null }
        return outcome!!
    }

    fun waitMain(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }
}

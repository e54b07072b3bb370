package com.brivimex.scanner2

import android.os.Looper
import android.provider.Settings
import androidx.work.Configuration
import androidx.work.WorkManager
import backend.BackendServer
import com.brivimex.scanner2.domain.AppSingleton
import com.brivimex.scanner2.ui.BaseActivity
import com.brivimex.scanner2.ui.BaseWorker
import com.brivimex.scanner2.notifications.NotificationService
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the test host does around the app: fresh process state, the stub server, waiting for the main thread. */
object TestSupport {

    /** Robolectric keeps static fields between tests of one JVM; a new process starts without them. */
    fun newProcess() {
        for (owner in listOf(BaseActivity::class.java, BaseWorker::class.java, NotificationService::class.java)) {
            val field = owner.getDeclaredField("componentsMap").apply { isAccessible = true }
            (field.get(null) as MutableMap<*, *>).clear()
        }
        AppSingleton::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Starts the app as a device would (tests run with @LazyApplication(ON)): a device has an ANDROID_ID, and
     * WorkManager is initialised by its own provider, which Robolectric does not start.
     */
    fun boot(): ScanApplication {
        newProcess()
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val app = app()
        WorkManager.initialize(app, Configuration.Builder().build())
        return app
    }

    fun app(): ScanApplication = RuntimeEnvironment.getApplication() as ScanApplication

    fun startServer(): BackendServer = BackendServer(BackendServer.DEFAULT_DATA_FILE, 0).also { it.start() }

    /** Configures the device for the stub server, as a scanned activation code does. */
    fun configure(server: BackendServer) {
        val configManager = app().applicationComponent.configManager()
        configManager.authKeyPref = "k1"
        configManager.urlPref = "http://127.0.0.1:${server.port}/api/v3"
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

/*
 * Robolectric tests of application start-up. Each test instance creates its own TLS server for the
 * fixed hosts, and @After stops it. The tests check that boot builds the graph and Realm,
 * registers the push token at the bridge and installs a newer APK. They also check that a failed
 * download starts no install, and that a restart without a network still opens the launcher.
 */
package com.brivimex.scanner2

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.brivimex.scanner2.tasks.UpdateApkTask
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity
import com.brivimex.scanner2.utils.PreferenceHelper
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {

    private val fixedHosts = TestSupport.startFixedHosts()

    @After
    fun stopFixedHosts() = fixedHosts.stop()

    @Test
    fun startBuildsGraphRealmRegistersTokenAndDownloadsNewerApk() {
        val app = TestSupport.boot()
        val component = app.applicationComponent
        assertNotNull(component.configManager())
        Realm.getDefaultInstance().close()

        // the push token is fetched, stored and registered at the bridge with the company of the default server
        TestSupport.waitMain { fixedHosts.registeredTokens.isNotEmpty() }
        // single() fails if the bridge recorded no token, or more than one.
        val token = fixedHosts.registeredTokens.single()
        assertEquals(PreferenceHelper(component.preferencesUtil()).notificationToken, token["token"].asString)
        assertEquals("test", token["company"].asString)

        // the start-up check finds version 2122042017, newer than the app's 2122042016: the APK is downloaded and installed
        TestSupport.waitMain { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(install.data!!.path!!)
        assertEquals("scanner2 2122042017", apk.bufferedReader().use { it.readLine() })
        // "scanner2 2122042017\n" is 20 characters, so the file must be 20 + 262144 = 262164
        // bytes: the header line followed by 256 KiB.
        assertEquals("scanner2 2122042017\n".length + 256 * 1024L, apk.length())
    }

    @Test
    fun aFailedApkDownloadStartsNoInstall() {
        // The server is stopped first, so nothing in this test answers the download.
        fixedHosts.stop()
        val app = TestSupport.boot()
        UpdateApkTask(app).execute("http://127.0.0.1:1/scanner.apk").get()
        // get() waits only for the background part. Idling the main looper runs what the task
        // posted back before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun startWithoutANetworkStillOpensTheLauncher() {
        val app = TestSupport.boot()
        // the device starts again, now offline
        TestSupport.newProcess()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // A second onCreate on the same Application, after newProcess cleared the statics, with no
        // active network.
        app.onCreate()
        val launcher = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        assertFalse(launcher.isFinishing)
    }
}

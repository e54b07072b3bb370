/*
 * Sets up app-wide services when the process starts, then checks a remote version file to decide
 * whether to download a newer APK. onCreate runs its setup in a fixed order: device id,
 * crash-report user id, dependency graph, notification token listening, Realm default
 * configuration and then the update check. The dependency component built in initDaggerComponent
 * is shared state that initNotificationService reads, so it has to be built first. The update
 * check runs only when a network is available and hands its outcome to Volley listeners through
 * the shared request queue.
 */
package com.brivimex.scanner2

import android.app.Application
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.brivimex.scanner2.domain.AppSingleton
import com.brivimex.scanner2.utils.Util
import com.brivimex.scanner2.domain.api.repository.NotificationTokenRetroRepository
import com.brivimex.scanner2.injection.component.ApplicationComponent
import com.brivimex.scanner2.injection.component.DaggerApplicationComponent
import com.brivimex.scanner2.injection.module.ApplicationModule
import com.brivimex.scanner2.notifications.NotificationService
import com.brivimex.scanner2.tasks.UpdateApkTask
import com.brivimex.scanner2.utils.CrashlyticsHelper
import com.brivimex.scanner2.utils.PreferenceHelper
import com.brivimex.scanner2.utils.SerialUtils
import io.realm.Realm
import io.realm.RealmConfiguration

class ScanApplication : Application() {

    /**
     * Assigned once in initDaggerComponent. Because it is lateinit, reading it earlier throws, and
     * the private setter keeps other classes from replacing it.
     */
    lateinit var applicationComponent: ApplicationComponent
        private set

    var notificationService = NotificationService()

    override fun onCreate() {
        super.onCreate()

        SerialUtils.getUuid(this)

        CrashlyticsHelper.setUserId()
        initDaggerComponent()
        initNotificationService()
        initStetho()
        initRealm()
        updateApplication()
    }

    /**
     * Reads applicationComponent, so it must run after initDaggerComponent. It gives the
     * notification service a preference helper and a token repository built from that component.
     */
    private fun initNotificationService() {
        notificationService.listenToNotificationTokens(
                PreferenceHelper(applicationComponent.preferencesUtil()),
                NotificationTokenRetroRepository(applicationComponent.notificationTokenInterface())
        )
    }

    private fun initDaggerComponent() {
        applicationComponent = DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build();
    }

    private fun initStetho() {
    }

    private fun initRealm() {
        // Must equal the last version handled by RealmMigration, since a stored file with a lower
        // version is upgraded through migrate when it is opened.
        val currentSchemaVersion = 5L

        Realm.init(this)
        val config = RealmConfiguration.Builder()
            .name("scanner2.realm")
            .schemaVersion(currentSchemaVersion)
            .migration(RealmMigration())
            .build()

        // Later calls to Realm.getDefaultInstance, as in FileById, open scanner2.realm with this
        // configuration.
        Realm.setDefaultConfiguration(config)
    }

    private fun updateApplication() {

        // The local version number compared against the remote one. For example, a local 41 with a
        // remote "42" starts a download, while a local 42 with a remote "42" returns without doing
        // anything.
        val currentVersion = Util.getVersion(this).toInt();

        val requestQueue = AppSingleton.getInstance(applicationContext).requestQueue

        if (Util.isNetworkAvailable(this)) {
            val postRequest = StringRequest(Request.Method.GET, APP_VERSION_URL,
                    Response.Listener { response ->
                        val latestVersion = response!!.trim()
                        // When the trimmed response is not a number, toInt throws and the inner
                        // catch logs it, then downloads only when the local version is negative.
                        // The outer catch does the same for throwables the inner catch misses,
                        // then rethrows them.
                        try {
                            try {
                                if (currentVersion >= latestVersion.toInt()) {
                                    return@Listener
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (currentVersion < 0) {
                                    //download apk
                                    UpdateApkTask(this).execute(APK_URL)
                                }
                                return@Listener
                            }
                        } catch (e: Throwable) {
                            if (currentVersion < 0) {
                                UpdateApkTask(this).execute(APK_URL)
                            }
                            throw e
                        }
                        //download apk
                        UpdateApkTask(this).execute(APK_URL)
                    },
                    Response.ErrorListener { error ->
                        val body: String
                        // Uses the raw response body as text when Volley supplies no message.
                        var message: String? = error!!.message
                        if (message == null && error.networkResponse != null) {
                            val data: ByteArray = error.networkResponse.data
                            body = String(data)
                            message = body
                        }
                        Log.e("updateApplication", "ERROR! : $message")
                    })

            requestQueue.add(postRequest)
        }
    }

    companion object {
        private const val APK_URL = "https://scanner-updates.example/android/scanner.apk"
        private const val APP_VERSION_URL = "https://scanner-updates.example/android/SCANNER_VERSION"
    }
}

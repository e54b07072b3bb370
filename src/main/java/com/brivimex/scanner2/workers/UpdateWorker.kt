/*
 * Runs a background job that downloads an update APK, or, when told it is already downloaded,
 * offers it for install. doWork calls updateApp, which reads the alreadyDownloaded input flag.
 * With the flag set, updateApp shows the completed notification and launches the installer at
 * once. Without it, updateApp shows a progress notification and subscribes to retroUpdateModel's
 * download. The download's callbacks update that same notification and, on success, launch the
 * installer. The returned Result is held in a field that the complete and failed notification
 * builders overwrite as a side effect.
 */
package com.brivimex.scanner2.workers

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.api.model.RetroUpdateModel
import com.brivimex.scanner2.ui.BaseWorker
import com.brivimex.scanner2.utils.PreferenceUtils
import com.brivimex.scanner2.utils.RxEventBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.io.File
import javax.inject.Inject

class UpdateWorker(context: Context, parameters: WorkerParameters) :
        BaseWorker(context, parameters) {
    /**
     * Used on API 26 and up to store KEY_FIRST_RUN when an already-downloaded update is offered.
     */
    var preferencesUtil: PreferenceUtils?

    @Inject
    lateinit var retroUpdateModel: RetroUpdateModel

    /**
     * Both lateinit fields are filled by workerComponent.inject in init, so nothing may touch them
     * before that call.
     */
    @Inject
    lateinit var rxEventBus: RxEventBus

    private val subscriptions: CompositeDisposable
    private val notificationManager: NotificationManager?

    private var result: Result?

    init {
        workerComponent.inject(this)
        subscriptions = CompositeDisposable()
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        result = Result.failure()
        preferencesUtil = PreferenceUtils(context)
    }

    /**
     * Any exception thrown while updateApp runs ends the work as failure instead of crashing the
     * worker.
     */
    override fun doWork(): Result {
        return try {
            updateApp()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    private fun getDownloadNotification(progress: Int): Notification {
        val title = applicationContext.getString(R.string.update_download_title)
        // The channel id is NOTIFICATION_ID as text, and progress is a determinate value out of
        // 100.
        return NotificationCompat.Builder(applicationContext, NOTIFICATION_ID.toString())
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setProgress(100, progress, false)
            .setContentTitle(title)
            .setContentInfo("$progress %")
            .build()

    }

    private fun updateApp(): Result {
        // The APK lives under the app's external files directory with a fixed name, so each
        // download reuses the same path.
        val file = File(applicationContext.getExternalFilesDir(null), "scanner2.apk")
        // Defaults to false, so work started without this key always downloads.
        this.alreadyDownloaded = this.inputData.getBoolean("alreadyDownloaded", false)
        when {
            this.alreadyDownloaded -> {
                if (SDK_INT >= Build.VERSION_CODES.O) {
                    // This first-run flag is stored only on the API 26+ branch.
                    preferencesUtil!!.save(KEY_FIRST_RUN, true)
                    super.setNotificationChannel(notificationManager!!, NOTIFICATION_ID, getCompleteNotification(file)!!)
                } else {
                    notificationManager?.notify(NOTIFICATION_ID, getCompleteNotification(file))
                }
                // Launching from the application context relies on FLAG_ACTIVITY_NEW_TASK, which
                // getInstallIntent sets.
                ContextCompat.startActivity(applicationContext, getInstallIntent(file), null)
            }
            else -> {
                if (SDK_INT >= Build.VERSION_CODES.O) {
                    super.setNotificationChannel(notificationManager!!, NOTIFICATION_ID, getDownloadNotification(0))
                } else {
                    notificationManager?.notify(NOTIFICATION_ID, getDownloadNotification(0))
                }
                // The download only subscribes here; its callbacks update the notification and
                // result when they fire.
                downloadUpdate()
            }
        }
        // Returns whatever the notification builders last stored in result.
        return result!!
    }

    private var alreadyDownloaded = false

    private fun downloadUpdate() {
        // The first lambda receives progress updates and the second receives errors. The
        // disposable is kept so onStopped can cancel the download.
        subscriptions += retroUpdateModel.downloadUpdate({
            val notification = getDownloadNotification(it.progress)
            if (SDK_INT >= Build.VERSION_CODES.O) {
                setNotificationChannel(notificationManager!!, NOTIFICATION_ID, notification)
            } else {
                notificationManager?.notify(NOTIFICATION_ID, notification)
            }
        }, {
            FirebaseCrashlytics.getInstance().recordException(it)
            if (SDK_INT >= Build.VERSION_CODES.O) {
                setNotificationChannel(notificationManager!!, NOTIFICATION_ID, getFailedNotification()!!)
            } else {
                notificationManager?.notify(NOTIFICATION_ID, getFailedNotification())
            }
        }).subscribe({ file ->
            ContextCompat.startActivity(applicationContext, getInstallIntent(file), null)
            if (SDK_INT >= Build.VERSION_CODES.O) {
                setNotificationChannel(notificationManager!!, NOTIFICATION_ID, getCompleteNotification(file)!!)
            } else {
                notificationManager?.notify(NOTIFICATION_ID, getCompleteNotification(file))
            }
        }, {
            FirebaseCrashlytics.getInstance().recordException(it)
            if (SDK_INT >= Build.VERSION_CODES.O) {
                setNotificationChannel(notificationManager!!, NOTIFICATION_ID, getFailedNotification()!!)
            } else {
                notificationManager?.notify(NOTIFICATION_ID, getFailedNotification())
            }
        })
    }

    private fun getFailedNotification(): Notification? {
        // Building this notification also marks the work as failed.
        result = Result.failure()
        val title = applicationContext.getString(R.string.update_download_fail_title)
        val content = applicationContext.getString(R.string.update_download_fail_content)

        return NotificationCompat.Builder(applicationContext, NOTIFICATION_ID.toString())
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(content))
            .build()
    }

    private fun getCompleteNotification(file: File): Notification? {
        result = Result.success()
        // Tapping the notification reopens the installer; FLAG_UPDATE_CURRENT replaces the extras
        // of an earlier PendingIntent with request code 0.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, getInstallIntent(file), PendingIntent.FLAG_UPDATE_CURRENT)
        val title = applicationContext.getString(R.string.update_download_complete_title)
        val content = applicationContext.getString(R.string.update_download_complete_content)

        return NotificationCompat.Builder(applicationContext, NOTIFICATION_ID.toString())
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(title))
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(content))
            .setContentIntent(pendingIntent)
            .build()
    }

    private fun getInstallIntent(file: File): Intent {
        val intent = Intent()
        when {
            SDK_INT >= Build.VERSION_CODES.N -> {
                val apkUri = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".provider", file)
                intent.action = Intent.ACTION_INSTALL_PACKAGE
                intent.data = apkUri
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            else -> {
                // Before API 24 a plain file uri is used, with ACTION_VIEW and the APK MIME type
                // to reach the package installer.
                val apkUri = Uri.fromFile(file)
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }
        return intent
    }

    override fun onStopped() {
        super.onStopped()
        // Disposing stops the download callbacks from updating notifications after the worker is
        // stopped.
        if (!subscriptions.isDisposed) {
            subscriptions.dispose()
        }
    }

    companion object {
        const val KEY_FIRST_RUN = "first_run"
        /**
         * Serves as both the notification id and the channel id, so each new notification replaces
         * the previous one.
         */
        const val NOTIFICATION_ID = 1330
        const val WORK_TAG = "update"
    }

}

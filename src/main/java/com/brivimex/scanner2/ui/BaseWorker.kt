/*
 * Builds a Dagger worker component for each worker instance from the application component, going
 * through a short-lived config-persistent component. It also offers a helper that registers a
 * notification channel and posts a notification on it. All injection happens in the constructor,
 * so workerComponent is ready before any subclass init runs. doWork here reports success without
 * doing any work.
 */
package com.brivimex.scanner2.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.brivimex.scanner2.ScanApplication
import com.brivimex.scanner2.injection.component.ConfigPersistentComponent
import com.brivimex.scanner2.injection.component.DaggerConfigPersistentComponent
import com.brivimex.scanner2.injection.component.WorkerComponent
import com.brivimex.scanner2.injection.module.WorkerModule
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

open class BaseWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    /**
     * The id is unique per instance, so concurrent workers never collide on a componentsMap key.
     */
    private val workerId = NEXT_ID.getAndIncrement()
    var workerComponent: WorkerComponent

    init {

        // The id is always new, so this builds a ConfigPersistentComponent and stores it in
        // componentsMap, which lets go of it once the worker component is built.
        val component = componentsMap[workerId]
            ?: let {
                // The cast throws if the application object is not a ScanApplication.
                DaggerConfigPersistentComponent.builder()
                    .applicationComponent((applicationContext as ScanApplication).applicationComponent)
                    .build()
                    .apply {
                        componentsMap[workerId] = this
                    }
            }

        workerComponent = component.workerComponent(WorkerModule(this))
        componentsMap.remove(workerId)
    }

    fun setNotificationChannel(
        notificationManager: NotificationManager,
        notificationId: Int,
        notification: Notification
    ) {
        // On API 26 and up the channel must exist before notify is called. Re-creating an existing
        // id does not change its importance.
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            "download_service", NotificationManager.IMPORTANCE_NONE
        )
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(channel)
        notificationManager.notify(notificationId, notification)
    }

    override fun doWork(): Result {
        return Result.success()
    }

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "scanner2_update"

        /**
         * This counter is shared by every BaseWorker in the process, and getAndIncrement keeps ids
         * distinct across threads.
         */
        private val NEXT_ID = AtomicLong(0)
        private val componentsMap = ConcurrentHashMap<Long, ConfigPersistentComponent>()
    }
}

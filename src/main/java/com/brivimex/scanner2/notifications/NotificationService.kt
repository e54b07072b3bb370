/*
 * Receives Firebase Cloud Messaging callbacks: it keeps the device's push token registered with
 * the backend and turns incoming messages into system notifications that open
 * AuthenticationActivity. onCreate must run before the token and message callbacks, because it
 * injects the repository and preferences and builds preferenceHelper, which the token paths and
 * hasValidCompany read. A new or fetched token is stored in preferences, wrapped in TokenData with
 * the current environment as company, and sent through the repository. An incoming message picks a
 * channel, creates it on Android 8+, and posts a notification carrying the message data as extras,
 * which handleNotificationTapped later reads back.
 */
package com.brivimex.scanner2.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brivimex.scanner2.BuildConfig
import com.brivimex.scanner2.R
import com.brivimex.scanner2.ScanApplication
import com.brivimex.scanner2.domain.api.repository.NotificationTokenRetroRepository
import com.brivimex.scanner2.domain.api.specifications.RegisterNotificationTokens
import com.brivimex.scanner2.injection.component.ConfigPersistentComponent
import com.brivimex.scanner2.injection.component.DaggerConfigPersistentComponent
import com.brivimex.scanner2.injection.module.ServiceModule
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity
import com.brivimex.scanner2.utils.PreferenceHelper
import com.brivimex.scanner2.utils.PreferenceUtils

import java.util.concurrent.atomic.AtomicLong

import javax.inject.Inject

import kotlin.random.Random

class NotificationService : FirebaseMessagingService() {

    /**
     * Channel ID that getNotificationChannelId routes every incoming message to.
     */
    object ChannelIds {
        const val INFO = "general_notification_channel"
    }

    object NotificationIds {
        const val INFO = 1000
    }

    /**
     * Keys read from the message data map and, once copied into intent extras, from the tapped
     * notification's Bundle.
     */
    object DataKeys {
        const val COMPANY = "company"
        const val TYPE = "type"
        const val USER_IDS = "user_ids"
    }

    // We want to create a component for each different service instance
    companion object {
        /**
         * NEXT_ID gives each service instance a distinct serviceId at construction; componentsMap
         * holds the component built for that ID until onDestroy removes it.
         */
        private val NEXT_ID = AtomicLong(0)
        private val componentsMap = hashMapOf<Long, ConfigPersistentComponent>()
    }

    @Inject
    lateinit var notificationTokenRetroRepository: NotificationTokenRetroRepository

    @Inject
    lateinit var preferencesUtil: PreferenceUtils
    private lateinit var preferenceHelper: PreferenceHelper

    private val serviceId: Long = NEXT_ID.getAndIncrement()
    override fun onCreate() {

        // Reuses a component stored under this instance's ID, otherwise builds one from the
        // application's component; the cast throws unless the application class is
        // ScanApplication.
        val configPersistentComponent = componentsMap[serviceId] ?: run {
            val configPersistentComponent =
                DaggerConfigPersistentComponent.builder()
                    .applicationComponent((applicationContext as ScanApplication).applicationComponent)
                    .build()
            componentsMap[serviceId] = configPersistentComponent
            configPersistentComponent
        }

        // Injection fills both @Inject fields, so preferenceHelper below can only be built after
        // this call.
        configPersistentComponent
            .serviceComponent(ServiceModule(this))
            .inject(this)

        preferenceHelper = PreferenceHelper(preferencesUtil)
    }

    override fun onDestroy() {
        // Drops this instance's component so the shared map does not keep it after the service
        // ends.
        componentsMap.remove(serviceId)
        super.onDestroy()
    }

    /**
     * Saves the token first so later calls to processToken without an argument can fall back to
     * it, then registers it.
     */
    override fun onNewToken(notificationToken: String) {
        preferenceHelper.notificationToken = notificationToken
        processToken(notificationToken)
    }

    /**
     * Fetches the current token on demand and registers it; fields are taken from the arguments
     * only when they are not already set, so values injected by onCreate win.
     */
    fun listenToNotificationTokens(
        preferenceHelper: PreferenceHelper,
        notificationTokenRetroRepository: NotificationTokenRetroRepository
    ) {
        if (!this::preferenceHelper.isInitialized) {
            this.preferenceHelper = preferenceHelper
        }
        if (!this::notificationTokenRetroRepository.isInitialized) {
            this.notificationTokenRetroRepository = notificationTokenRetroRepository
        }

        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }

            if (BuildConfig.BUILD_TYPE == "local") {
                Log.d("NOTIFICATIONS", "Notification token: ${task.result}")
            }

            preferenceHelper.notificationToken = task.result
            // A null result becomes an empty string, which is non-null, so the stored-token
            // fallback in processToken is not taken.
            processToken(task.result ?: "")
        }
    }

    /**
     * Re-registers whatever token is stored in preferences, using the same fill-if-unset rule for
     * the two fields.
     */
    fun processToken(
        preferenceHelper: PreferenceHelper,
        notificationTokenRetroRepository: NotificationTokenRetroRepository
    ) {
        if (!this::preferenceHelper.isInitialized) {
            this.preferenceHelper = preferenceHelper
        }
        if (!this::notificationTokenRetroRepository.isInitialized) {
            this.notificationTokenRetroRepository = notificationTokenRetroRepository
        }
        processToken()
    }

    private fun processToken(token: String? = null) {
        // An explicit token takes precedence over the stored one; with neither, nothing is sent.
        val notificationToken = token ?: preferenceHelper.notificationToken ?: return
        registerNotificationToken(TokenData.create(notificationToken, preferenceHelper))
    }

    private fun registerNotificationToken(tokenData: TokenData) {
        // Success is ignored and a failure is only printed, so a failed registration is not
        // retried here.
        notificationTokenRetroRepository.query(RegisterNotificationTokens(tokenData))
            .subscribe({

            }) {
                it.printStackTrace()
            }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val channelId = getNotificationChannelId(remoteMessage)
        // Channel setup must come before notify, since on Android 8+ a notification posted to a
        // channel that does not exist is not shown.
        ensureNotificationChannel(channelId)
        notify(channelId, remoteMessage.notification, remoteMessage.data)
    }

    /**
     * Reads the extras the notify intent carried: a foreign company or missing type gives
     * NO_ACTION, and a type matching INFO in any letter case, such as "info", goes to
     * handleInfoNotification.
     */
    fun handleNotificationTapped(
        context: Context,
        extras: Bundle
    ): NotificationAction {
        if (!hasValidCompany(extras)) {
            return NotificationAction(NotificationActionType.NO_ACTION)
        }

        val type = extras.getString(DataKeys.TYPE) ?: return NotificationAction(NotificationActionType.NO_ACTION)
        val action = if (NotificationType.INFO.equalsString(type)) {
            handleInfoNotification()
        } else {
            NotificationAction(NotificationActionType.NO_ACTION)
        }
        return action
    }

    private fun hasValidCompany(extras: Bundle): Boolean {
        // Messages without a company key are accepted; otherwise the company must equal the
        // environment in preferences, the same value TokenData sends as its company.
        val company = extras.getString(DataKeys.COMPANY) ?: return true
        return company == preferenceHelper.environment()
    }

    private fun handleInfoNotification(): NotificationAction {
        // Default constructor arguments: type NO_ACTION and no intent.
        return NotificationAction()
    }

    private fun notify(
        channelId: String,
        notification: RemoteMessage.Notification?,
        data: Map<String, String>? = null
    ) {
        // Data-only messages have no notification payload and produce nothing here.
        notification ?: return

        val intent = Intent(this, AuthenticationActivity::class.java)
        // Each data entry becomes a string extra that handleNotificationTapped can read when the
        // user taps.
        data?.let { intent.putExtras(it.toBundle()) }

        // TaskStackBuilder gives the launched activity a back stack built from its declared parent
        // activities.
        val pending = TaskStackBuilder
            .create(this).run {
                addNextIntent(intent)
                // A random request code gives each notification its own PendingIntent, so each keeps
                // its own extras.
                getPendingIntent(
                    Random.nextInt(),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

        val builder = NotificationCompat.Builder(this, channelId)
            .setContentIntent(pending)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)

        // The system identifies a posted notification by tag and ID together; with a random ID,
        // each message normally adds a new notification rather than replacing an earlier one.
        NotificationManagerCompat.from(this)
            .notify(
                getTag(data),
                getNotificationId(data?.get(DataKeys.TYPE)),
                builder.build()
            )
    }

    /**
     * Example: {company=a, type=ALERT, user_ids=7} gives "a:ALERT:7", and a missing company prints
     * as "null" through string templating; a null map, a missing type or an INFO type gives no
     * tag.
     */
    private fun getTag(data: Map<String, String>?): String? {
        data ?: return null
        if (!data.containsKey(DataKeys.TYPE) || NotificationType.INFO.equalsString(data[DataKeys.TYPE] ?: "")) {
            return null
        }

        return "${data[DataKeys.COMPANY]}:${data[DataKeys.TYPE] ?: ""}:${data[DataKeys.USER_IDS] ?: ""}"
    }

    @Suppress("UNUSED_PARAMETER")
    private fun getNotificationId(type: String?): Int {
        // Returns a random ID whatever the type.
        return Random.nextInt()
    }

    private fun ensureNotificationChannel(id: String) {
        // Notification channels exist only from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Unknown IDs create nothing; creating a channel that already exists does not duplicate
        // it, so repeating this on each message is allowed.
        when (id) {
            ChannelIds.INFO -> createChannel(
                ChannelIds.INFO,
                R.string.notification_channel_name_general,
                R.string.notification_channel_description_general
            )

        }
    }

    /**
     * name and description are string resource IDs resolved through getString.
     */
    private fun createChannel(id: String, name: Int, description: Int, importance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT) {
        val channel = NotificationChannel(id, getString(name), importance).apply {
            setDescription(getString(description))
        }
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            channel
        )
    }

    private fun Map<String, String>.toBundle(): Bundle {
        val bundle = Bundle()
        forEach {
            bundle.putString(it.key, it.value)
        }
        return bundle
    }

    /**
     * Every message goes to the INFO channel; remoteMessage is not read.
     */
    private fun getNotificationChannelId(remoteMessage: RemoteMessage) = ChannelIds.INFO

}

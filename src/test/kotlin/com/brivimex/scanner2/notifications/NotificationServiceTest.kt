/*
 * Tests the push service with a bridge server created per test instance and stopped after it. A
 * message with a notification payload must post exactly one notification on the INFO channel.
 * Tapping it must open the authentication screen with the message data as extras. A new token must
 * be stored in preferences and registered at the bridge.
 */
package com.brivimex.scanner2.notifications

import android.app.NotificationManager
import android.content.Context
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity
import com.brivimex.scanner2.utils.PreferenceHelper
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationServiceTest {

    private val bridge = TestSupport.startFixedHosts()

    @After
    fun stopBridge() = bridge.stop()

    @Test
    fun messagePostsInfoNotificationOpeningAuthenticationAndNewTokenIsStoredAndRegistered() {
        val app = TestSupport.boot()
        // Only create() is run; the test calls the service's callbacks directly.
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        service.onMessageReceived(RemoteMessage(mapOf("type" to "info"), null)) // data only: nothing to show
        assertEquals(0, manager.allNotifications.size)

        val data = mapOf("company" to "acme", "type" to "info")
        service.onMessageReceived(RemoteMessage(data, RemoteMessage.Notification("Delivery", "Order 42 arrived")))
        val notification = manager.allNotifications.single()
        assertEquals(NotificationService.ChannelIds.INFO, notification.channelId)
        assertEquals(NotificationService.ChannelIds.INFO, manager.notificationChannels.single().id)
        assertEquals("Order 42 arrived", shadowOf(notification).contentText)
        // savedIntents holds what the PendingIntent wraps; the last one is what a tap would start.
        val tap = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(AuthenticationActivity::class.java.name, tap.component!!.className)
        // Every data key must come back as a string extra with the same value, for example type
        // giving info.
        assertEquals(data, data.keys.associateWith { tap.getStringExtra(it) })

        // Waiting for the start-up registration first keeps it from being taken for the one
        // onNewToken causes.
        TestSupport.waitMain { bridge.registeredTokens.isNotEmpty() } // the start-up registration
        service.onNewToken("token-2")
        assertEquals("token-2", PreferenceHelper(app.applicationComponent.preferencesUtil()).notificationToken)
        // The bridge must hold exactly one entry, now carrying the new token.
        TestSupport.waitMain { bridge.registeredTokens.single()["token"].asString == "token-2" } // registered at the bridge
    }
}

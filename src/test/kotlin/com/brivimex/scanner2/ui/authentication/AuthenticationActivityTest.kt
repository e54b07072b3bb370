/*
 * Tests the launcher's authentication flow by driving permission answers, scanner results, dialog
 * buttons and notification extras by hand. Once permissions are granted, an unconfigured device
 * opens the code scanner for a result, while a configured one goes straight to the main screen. A
 * valid activation code stores the key and URL; invalid ones show a toast and the configure dialog
 * again. Only one test starts a bridge, and @After stops it if set.
 */
package com.brivimex.scanner2.ui.authentication

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import backend.BackendServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.notifications.NotificationAction
import com.brivimex.scanner2.notifications.NotificationActionType
import com.brivimex.scanner2.ui.overview.MainActivity
import com.brivimex.scanner2.utils.PreferenceHelper
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AuthenticationActivityTest {

    /**
     * Accepted only with qr_type activation_key, app scanner2 and a key; each wrong code in the
     * typed test breaks one of these or is not JSON.
     */
    private val valid = """{"qr_type":"activation_key","app":"scanner2","key":"k1","url":"http://acme.backend.example:8080/api/v3"}"""

    /** The stub answering the bridge, for the test that starts it. */
    private var bridge: BackendServer? = null

    /**
     * Does nothing in tests that never set the field.
     */
    @After
    fun stopBridge() { bridge?.stop() }

    /**
     * Builds through setup(), so create through resume has run and the permission request exists
     * on return.
     */
    private fun start(extras: Bundle? = null): AuthenticationActivity =
        Robolectric.buildActivity(AuthenticationActivity::class.java,
            Intent(TestSupport.app(), AuthenticationActivity::class.java).apply { extras?.let { putExtras(it) } }).setup().get()

    /** The user answers the permission request; the system hands the result to the activity. */
    private fun answerPermissions(activity: AuthenticationActivity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // Only a grant changes the app's permission state, so later checks see the user's choice.
        // The callback gets the same result for every name.
        if (grant) shadowOf(TestSupport.app()).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    /** The screens [activity] started (the permission request's intent names none). */
    private fun startedScreens(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    /**
     * Fails with ClassCastException if the newest dialog is not a MaterialDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun configManager() = TestSupport.app().applicationComponent.configManager()

    @Test
    fun scannedCodeConfiguresDeviceRegistersTokenAndOpensMain() {
        // Started before boot and stored in the field so @After stops it. The local name hides the
        // field for the rest of the test.
        val bridge = TestSupport.startFixedHosts().also { bridge = it }
        TestSupport.boot()
        TestSupport.waitMain { bridge.registeredTokens.isNotEmpty() } // start-up registration
        val activity = start()
        answerPermissions(activity, grant = true)

        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        // The scanner must be started for a result under the configure-device request code.
        assertEquals(AuthenticationActivity.REQUEST_CODE_CONFIGURE_DEVICE, scan.requestCode)

        // Hands back the scanned text in the extras the ZXing capture screen uses.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra(Intents.Scan.RESULT, valid).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"))

        assertEquals("k1", configManager().authKeyPref)
        // The stored URL gains a trailing slash: ".../api/v3" becomes ".../api/v3/".
        assertEquals("http://acme.backend.example:8080/api/v3/", configManager().urlPref)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // the stored token goes to the bridge again, now with the configured server's company
        TestSupport.waitMain { bridge.registeredTokens.single()["company"].asString == "acme" }
        assertEquals(PreferenceHelper(TestSupport.app().applicationComponent.preferencesUtil()).notificationToken,
            bridge.registeredTokens.single()["token"].asString)
    }

    @Test
    fun typedWrongCodesShowErrorAndDialogAgainUntilValidCode() {
        TestSupport.boot()
        val activity = start()
        answerPermissions(activity, grant = true)
        val scan = shadowOf(activity).nextStartedActivityForResult
        // Cancelling the scanner brings up the configure dialog that the loop starts with.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, Intent())

        val wrong = listOf("not json", """{"qr_type":"scan_type","app":"scanner2","key":"k1","url":"http://h.example"}""",
            """{"qr_type":"activation_key","app":"other","key":"k1","url":"http://h.example"}""",
            """{"qr_type":"activation_key","app":"scanner2","url":"http://h.example"}""", valid)
        // Each round: the configure dialog must be showing again, its negative button opens the
        // input dialog, and the typed code is submitted. The four wrong codes leave the device
        // unconfigured; the last one configures it.
        for (code in wrong) {
            val configure = latestDialog()
            assertTrue(configure.isShowing)
            assertEquals(activity.getString(R.string.configure_device_dialog_title), configure.titleView.text)
            configure.getActionButton(DialogAction.NEGATIVE).performClick()
            val input = latestDialog()
            input.inputEditText!!.setText(code)
            input.getActionButton(DialogAction.POSITIVE).performClick()
            if (code != valid) {
                assertEquals(activity.getString(R.string.invalid_configuration_code), ShadowToast.getTextOfLatestToast())
                assertFalse(configManager().hasConfig())
            }
        }
        assertEquals("http://acme.backend.example:8080/api/v3/", configManager().urlPref)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun configuredDeviceGoesToMainAndRefusedPermissionsAskAgain() {
        TestSupport.boot()
        configManager().apply { authKeyPref = "k1"; urlPref = "http://127.0.0.1:8080/api/v3" }
        val granted = start()
        answerPermissions(granted, grant = true)
        // Configured and granted: only the main screen starts. The permission intent has no
        // component, so startedScreens drops it.
        assertEquals(listOf(MainActivity::class.java.name), startedScreens(granted)) // and no scan

        val refused = start()
        answerPermissions(refused, grant = false)
        val dialog = latestDialog()
        assertEquals(refused.getString(R.string.permission_denied_dialog_title), dialog.titleView.text)
        assertEquals(emptyList<String>(), startedScreens(refused))
        val first = shadowOf(refused).lastRequestedPermission
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // An identity comparison: a different request object proves that the positive button asked
        // for permissions again.
        assertNotSame(first, shadowOf(refused).lastRequestedPermission)
    }

    @Test
    fun tappedNotificationIsCheckedAgainstConfiguredCompany() {
        TestSupport.boot()
        configManager().apply { authKeyPref = "k1"; urlPref = "https://acme.backend.example/api/v3" }
        // The environment is the first label of the URL host, the same company the notification
        // extras carry.
        assertEquals("acme", PreferenceHelper(TestSupport.app().applicationComponent.preferencesUtil()).environment())

        val activity = start(Bundle().apply { putString("company", "acme"); putString("type", "info") })
        // The private field is read by reflection, so renaming it in the activity breaks this
        // test.
        val field = AuthenticationActivity::class.java.getDeclaredField("notificationAction").apply { isAccessible = true }
        val action = field.get(activity) as NotificationAction
        // A matching company gives no action and no intent to start.
        assertEquals(NotificationActionType.NO_ACTION, action.type)
        assertNull(action.intent)
    }
}

/*
 * Robolectric tests of the settings screen and of logging out. The first test seeds the stored key
 * and server address through the config manager, opens ConfigActivity, and checks two things: its
 * two text fields show the stored values, and editing the fields writes straight back to storage.
 * The second test fills the config and both Realm queues, then logs out through the main screen's
 * menu and confirm dialog. It checks that everything is emptied and that the authentication screen
 * is started.
 */
package com.brivimex.scanner2.ui.config

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.TestSupport
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity
import com.brivimex.scanner2.ui.overview.MainActivity
import com.brivimex.scanner2.utils.PreferenceHelper
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ConfigActivityTest {

    private fun configManager() = TestSupport.app().applicationComponent.configManager()

    @Test
    fun settingsShowStoredUrlAndKeyAndSaveEditsAsTyped() {
        TestSupport.boot()
        // These are set before the activity is built, so the fields are filled from storage when
        // the activity is created.
        configManager().apply { authKeyPref = "k1"; urlPref = "http://127.0.0.1:8080/api/v3" }
        val activity = Robolectric.buildActivity(ConfigActivity::class.java,
            Intent(TestSupport.app(), ConfigActivity::class.java)).setup().get()
        val url = activity.findViewById<TextView>(R.id.tvUrl)
        val key = activity.findViewById<TextView>(R.id.tvKey)
        // The stored address has no trailing slash, but the field shows it with one added.
        assertEquals("http://127.0.0.1:8080/api/v3/", url.text.toString())
        assertEquals("k1", key.text.toString())

        // Assigning the text is enough and no save button is pressed, so each edit must reach
        // storage as it is typed, again with the slash added.
        url.text = "https://acme.backend.example/api/v3"
        key.text = "k2"
        assertEquals("https://acme.backend.example/api/v3/", configManager().urlPref)
        assertEquals("k2", configManager().authKeyPref)
        // the company for notifications and the bridge follows the edited server
        assertEquals("acme", PreferenceHelper(TestSupport.app().applicationComponent.preferencesUtil()).environment())
    }

    @Test
    fun logoutFromMenuClearsConfigAndQueuesAndOpensAuthentication() {
        TestSupport.boot()
        // A non-zero file Id is set so that the reset to 0 after logout is visible.
        configManager().apply { authKeyPref = "k1"; urlPref = "http://127.0.0.1:8080/api/v3"; currentFileId = 1042 }
        // One row goes into each queue so that logout has something to clear in both.
        Realm.getDefaultInstance().executeTransaction {
            it.copyToRealm(ScanResult("delivery-1"))
            it.copyToRealm(StockItem().apply { number = "A12" })
        }
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(TestSupport.app(), MainActivity::class.java)).setup().get()

        shadowOf(main).clickMenuItem(R.id.menu_logout)
        // Logout asks first, so the latest dialog must be the AlertDialog carrying the log-out
        // question.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.dialog_log_out), prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button's click reaches the logout code through the main looper, so the
        // looper is drained before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(configManager().hasConfig())
        assertEquals(0, configManager().currentFileId)
        val realm = Realm.getDefaultInstance()
        assertEquals(0, realm.where(ScanResult::class.java).findAll().size)
        assertEquals(0, realm.where(StockItem::class.java).findAll().size)
        // Robolectric starts no activity by itself, so the intent the screen fired is read back
        // from its shadow.
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}

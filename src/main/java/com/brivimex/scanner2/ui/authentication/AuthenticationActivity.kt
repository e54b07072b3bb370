/*
 * Sets a device up before the main screen opens. On creation it asks for runtime permissions. Once
 * the first two are granted, it either opens MainActivity, when ConfigManager already has a
 * config, or starts a barcode scan. A scanned code or typed text is parsed as JSON into
 * Configuration, and its key and URL are saved to ConfigManager. After that the notification token
 * is processed and MainActivity starts. Invalid input leads back to a dialog that offers either a
 * new scan or manual entry, and the `dialog` field always holds the most recently built dialog.
 */
package com.brivimex.scanner2.ui.authentication

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.InputType
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.zxing.integration.android.IntentIntegrator
import com.brivimex.scanner2.R
import com.brivimex.scanner2.ScanApplication
import com.brivimex.scanner2.domain.AppSingleton
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.api.repository.NotificationTokenRetroRepository
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.notifications.NotificationAction
import com.brivimex.scanner2.notifications.NotificationService
import com.brivimex.scanner2.ui.BaseActivity
import com.brivimex.scanner2.ui.overview.MainActivity
import com.brivimex.scanner2.utils.CrashlyticsHelper
import com.brivimex.scanner2.utils.PreferenceHelper
import com.brivimex.scanner2.utils.PreferenceUtils

import es.dmoral.toasty.Toasty

import javax.inject.Inject

import kotlin.system.exitProcess

class AuthenticationActivity : BaseActivity() {

    /**
     * The request code passed in `requestPermissions` and matched in `onRequestPermissionsResult`;
     * any other code is ignored there.
     */
    private val _requestPermissionsCode: Int = 7
    private var configManager: ConfigManager
    private var dialog: MaterialDialog? = null
    private var notificationAction: NotificationAction? = null

    @Inject
    lateinit var notificationTokenRetroRepository: NotificationTokenRetroRepository

    init {
        // Runs when the activity is constructed, before `onCreate`, so AppSingleton and its
        // configManager must already exist; if either is null, `!!` throws.
        configManager = AppSingleton.getInstance()!!.configManager!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ScanApplication).applicationComponent
                .notificationTokenInterface().also {
                    // The `@Inject` field is assigned by hand here. `completeConfiguration` needs
                    // it later for token processing.
                    notificationTokenRetroRepository = NotificationTokenRetroRepository(it)
                }

        requestPermissions()

        // Extras from the launching intent are handed to the notification handling; with no
        // extras, nothing happens.
        intent.extras?.run {
            checkForNotification(this)
        }
    }


    private fun requestPermissions() {
        ActivityCompat.requestPermissions(
                this, arrayOf(android.Manifest.permission.CAMERA, READ_PHONE_STATE,
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE), _requestPermissionsCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Results follow the order of the array in `requestPermissions`: index 0 is CAMERA and
        // index 1 is READ_PHONE_STATE. The storage results are not checked, and an empty result
        // array does nothing.
        if (requestCode == _requestPermissionsCode) {
            if (grantResults.isNotEmpty()) {
                val cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val accessGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (cameraGranted && accessGranted) {
                    if (configManager.hasConfig()) {
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        scanConfigurationQR()
                    }
                    Toasty.success(this, "Permission Granted", Toast.LENGTH_LONG).show()
                } else {
                    // The dialog cannot be dismissed. Positive asks for the permissions again, and
                    // negative ends the process with exit code -1.
                    dialog = MaterialDialog.Builder(this)
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .title(R.string.permission_denied_dialog_title)
                            .content(R.string.permission_denied_dialog_content)
                            .negativeText(R.string.permission_denied_dialog_negative)
                            .positiveText(R.string.permission_denied_dialog_positive)
                            .onPositive { _, _ -> requestPermissions() }
                            .onNegative { _, _ -> exitProcess(-1) }
                            .show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is parsed with the library's own request code. The activity's own code is
        // checked next to decide whether the scan belongs to configuration.
        val scanResult = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data)
        when {
            scanResult != null && requestCode == REQUEST_CODE_CONFIGURE_DEVICE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val resultString: String = scanResult.contents
                        completeConfiguration(resultString)
                    }
                    else -> showConfigureEnvironmentDialog()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    private fun showConfigureEnvironmentDialog() {
        dialog = MaterialDialog.Builder(this)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .title(R.string.configure_device_dialog_title)
                .content(R.string.configure_device_dialog_content)
                .negativeText(R.string.enter_pm_manual)
                .positiveText(R.string.configure_device_dialog_positive)
                .onPositive { _, _ -> scanConfigurationQR() }
                .onNegative { _, _ -> showUrlDialog() }
                .show()
    }

    private fun scanConfigurationQR() {
        IntentIntegrator(this).also {
            // Every barcode format is accepted, so whether the content is valid is decided only in
            // `completeConfiguration`.
            it.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            it.setPrompt(applicationContext.getString(R.string.authentication_scanner_prompt))
            it.setBeepEnabled(true)
            it.setOrientationLocked(false)
            startActivityForResult(it.createScanIntent(), REQUEST_CODE_CONFIGURE_DEVICE)
        }
    }

    private fun showUrlDialog() {
        // Holds the last non-empty text from the input callback. `alwaysCallInputCallback` makes
        // the callback run on every edit, and OK passes this value on.
        var result = ""
        dialog = MaterialDialog.Builder(this)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .title(R.string.configure_enter_string_title)
                .inputType(InputType.TYPE_TEXT_VARIATION_URI)
                .alwaysCallInputCallback()
                .input("", "") { _, input ->
                    if (input == "")
                        // Empty input disables the OK button. In that case `result` keeps its
                        // earlier value.
                        dialog?.getActionButton(DialogAction.POSITIVE)?.isEnabled = false
                    else
                        result = input.toString()
                }
                .positiveText(R.string.OK)
                .onPositive { _, _ -> completeConfiguration(result) }
                .show()
    }

    /**
     * Expects JSON with `qr_type`, `url`, `key` and `app`. `qr_type` must equal
     * ScanResult.AUTHORIZATION_KEY and `app` must be "scanner2". Malformed JSON, or a null key or
     * url, throws and ends in the catch block, with the same outcome as a mismatch.
     */
    private fun completeConfiguration(result: String) {
        try {
            val configuration = Gson().fromJson(result, Configuration::class.java)
            if (configuration.qrType == ScanResult.AUTHORIZATION_KEY && configuration.app == "scanner2") {
                configManager.authKeyPref = configuration.key!!
                configManager.urlPref = configuration.url!!
                // Records the configured URL as the crash-reporting environment.
                CrashlyticsHelper.setEnvironment(
                        configuration.url
                                ?: "https://test.scanner.example/api/v3/"
                )

                val msg: String = getString(R.string.msg_auth_key_changed)
                displayMessage(msg, Toast.LENGTH_SHORT)
                showMessage(R.string.files_configuration_completed)
               // Closes whichever dialog is current, such as the manual-entry one, before moving
               // on.
               hideDialog()
                // Runs only after the key and URL have been saved to ConfigManager.
                NotificationService().processToken(
                        PreferenceHelper(PreferenceUtils(this@AuthenticationActivity)),
                        notificationTokenRetroRepository
                )
                startActivity(Intent(this, MainActivity::class.java))

            } else {
                // An invalid code reopens the choice dialog and shows an error toast, so the user
                // can try again.
                showConfigureEnvironmentDialog()
                showErrorMessage(R.string.invalid_configuration_code)
            }
        } catch (e: Exception) {
            showConfigureEnvironmentDialog()
            showErrorMessage(R.string.invalid_configuration_code)

        }
    }

    override fun showMessage(id: Int) {
        Toasty.info(this, id, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorMessage(id: Int) {
        Toasty.error(this, id, Toast.LENGTH_LONG).show()
    }

    /**
     * Does nothing when no dialog was built or it is already closed.
     */
    private fun hideDialog() {
        dialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * The handler's return value is stored in `notificationAction`.
     */
    private fun checkForNotification(bundle: Bundle?) {
        bundle?.let {
            notificationAction = (application as ScanApplication).notificationService
                    .handleNotificationTapped(this, it)
        }
    }

    data class Configuration(@SerializedName("qr_type") var qrType: String? = null, var url: String? = null, var key: String? = null, var app: String? = null)
    companion object {
        /**
         * Separates the configuration scan from other results in `onActivityResult`.
         */
        const val REQUEST_CODE_CONFIGURE_DEVICE = 2
    }
}

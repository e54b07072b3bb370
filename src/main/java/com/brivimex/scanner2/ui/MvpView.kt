package com.brivimex.scanner2.ui

import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.brivimex.scanner2.utils.getDrawableIdByName
import com.brivimex.scanner2.utils.getStringByName
import java.io.File
import java.util.Locale

/**
 * Contract a screen fulfils so presenters can show messages and dialogs and read resources without
 * holding UI classes.
 */
interface MvpView {

    fun dismissLoading()

    /**
     * Application context without view dependency
     * @return Context
     */
    fun applicationContext(): Context

    /**
     * Document directory of application
     * @return File
     */
    val docBaseDir: File
        get() = applicationContext().filesDir

    /**
     * Retrieve the device current configuration
     * @return Locale
     */
    val locale: Locale
        get() {
            // Any exception below falls back to the JVM default locale.
            val configuration = applicationContext().resources.configuration

            return try {
                // Configuration.locales exists only from API 24 onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The first entry is the user's highest-priority locale.
                    configuration.locales[0]
                } else { // Android 6
                    // Before API 24, only the single deprecated locale field is available.
                    configuration.locale
                }
            } catch (e: Exception) {
                Locale.getDefault()
            }
        }

    /**
     * Return the localized string corresponding to an id
     * @param resId Int
     * @return String
     */
    fun getString(@StringRes resId: Int): String

    /**
     * Return a string corresponding to the given argument, with formatted value as it.
     * @param resId Int
     * @param formatArgs Array<out String>
     * @return String
     */
    fun getStringFormatted(@StringRes resId: Int, vararg formatArgs: String): String =
        applicationContext().getString(resId, *formatArgs)

    /**
     * Close the application
     */
    fun closeApplication()

    /**
     * Display a message from its id
     * @param id Int
     */
    fun showMessage(@StringRes id: Int)

    /**
     * Display a message
     * @param message String
     */
    fun showMessage(message: String)

    /**
     * Display an error message from its id
     * @param id Int
     */
    fun showErrorMessage(@StringRes id: Int)

    /**
     * Display a message
     * @param message String
     */
    fun showErrorMessage(message: String)

    /**
     * BasePresenter passes an empty lambda when the dialog needs no follow-up action.
     */
    fun showDialogError(errorTitle: String, errorContent: String, positiveAction: () -> Unit)

    fun showLoading()

    /**
     * Attach listener to every view needed for this screen
     */
    fun addListeners()

    /**
     * Return the drawable ID corresponding to a given name
     * @param name String
     */
    fun getDrawableIdByName(name: String) =
        applicationContext().getDrawableIdByName(name)

    /**
     * Return the localized string corresponding to a given key
     * @param name String
     */
    fun getStringByName(name: String) =
        applicationContext().getStringByName(name)
}

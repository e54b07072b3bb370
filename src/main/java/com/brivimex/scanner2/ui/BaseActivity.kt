/*
 * Gives every screen that extends it a Dagger activity component, plus shared helpers for dialogs,
 * toasts and leaving the app. onCreate looks up a ConfigPersistentComponent in a map held by the
 * companion object and builds one from the application's component when none is stored. It then
 * derives activityComponent from it with an ActivityModule bound to this activity. The dialog
 * helpers keep the last dialog in a field so that a repeated prompt or error dialog can be skipped
 * while one is showing.
 */
package com.brivimex.scanner2.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.ScanApplication
import com.brivimex.scanner2.injection.component.ActivityComponent
import com.brivimex.scanner2.injection.component.ConfigPersistentComponent
import com.brivimex.scanner2.injection.component.DaggerConfigPersistentComponent
import com.brivimex.scanner2.injection.module.ActivityModule
import com.brivimex.scanner2.ui.overview.MainActivity
import es.dmoral.toasty.Toasty
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicLong

open class BaseActivity : AppCompatActivity() {

    var disposables: CompositeDisposable = CompositeDisposable()
    private var activityId: Long = 0

    private var dialog: Dialog? = null
    protected var alertDialog: AlertDialog? = null


    /**
     * Set in onCreate, so subclasses must call super.onCreate before reading it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityComponent: ActivityComponent

    companion object {
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"
        private val NEXT_ID = AtomicLong(0)
        /**
         * Lives in the companion object, so it outlives individual activities; entries are added
         * in onCreate and never removed here.
         */
        private val componentsMap = HashMap<Long, ConfigPersistentComponent>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activityId is private and not reassigned in this class, so every instance uses the same
        // key and reuses the component built by the first one.
        var configPersistentComponent = componentsMap[activityId]

        if (configPersistentComponent == null) {

            // The cast requires the app's application class to be ScanApplication; otherwise it
            // throws ClassCastException.
            val application = (this.applicationContext as ScanApplication)

            configPersistentComponent = DaggerConfigPersistentComponent.builder()
                .applicationComponent(application.applicationComponent)
                .build()
            componentsMap[activityId] = configPersistentComponent
        }

        activityComponent = configPersistentComponent.activityComponent(ActivityModule(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes this screen; the item still goes to super, and super's
            // result is returned.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun displayPromptDialog(
        message: String,
        positiveText: String,
        negativeText: String,
        positiveCallback: DialogInterface.OnClickListener,
        negativeCallback: DialogInterface.OnClickListener
    ) {
        // A new prompt is skipped while the previous one is on screen, so the first caller's
        // callbacks stay in effect.
        if (alertDialog != null && alertDialog!!.isShowing)
            return

        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText, positiveCallback)
        builder.setNegativeButton(negativeText, negativeCallback)
        alertDialog = builder.create()
        // Not cancelable, so back presses and outside taps do not close it; only its buttons do.
        alertDialog!!.setCancelable(false)
        alertDialog!!.show()
    }

    fun displayInputDialog(
        inputType: Int,
        inputView: EditText,
        message: String,
        positiveText: String,
        negativeText: String,
        positiveCallback: DialogInterface.OnClickListener,
        negativeCallback: DialogInterface.OnClickListener
    ) {
        // Unlike displayPromptDialog, there is no isShowing check, so this replaces the
        // alertDialog reference even while another dialog is open.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText, positiveCallback)
        builder.setNegativeButton(negativeText, negativeCallback)

        // A view can have only one parent, so an EditText reused from an earlier dialog is
        // detached first; otherwise addView would throw IllegalStateException.
        inputView.parent?.let { (it as ViewGroup).removeView(inputView) }
        inputView.inputType = inputType

        val layout = LinearLayout(this)
        // These padding values are in pixels, not dp.
        layout.setPadding(16, 0, 16, 0)
        layout.addView(inputView)

        builder.setView(layout)
        alertDialog = builder.create()
        alertDialog!!.setCancelable(false)
        alertDialog!!.show()
    }

    fun displayMessage(message: String) {

        displayMessage(message, Toast.LENGTH_LONG)
    }

    fun displayMessage(message: String, duration: Int) {

        Toasty.info(this, message, duration).show()
    }

    open fun showMessage(id: Int) {

        val msg = getString(id)

        displayMessage(msg, Toast.LENGTH_LONG)
    }

    open fun showMessage(message: String) {

        displayMessage(message, Toast.LENGTH_LONG)
    }

    fun showErrorMessage(message: String) {

        Toasty.error(this, message, Toast.LENGTH_LONG).show()
    }

    open fun showErrorMessage(id: Int) {

        val msg = getString(id)

        showErrorMessage(msg)
    }

    fun showLoading() {

    }

    fun dismissLoading() {

    }

    fun applicationContext(): Context {

        return applicationContext
    }

    fun showDialogError(errorTitle: String, errorContent: String, positiveAction: () -> Unit) {
        // Only one error dialog is shown at a time: a call made while it is showing is ignored,
        // together with its positiveAction.
        dialog?.let {
            if (it.isShowing) return
        }

        dialog = MaterialDialog.Builder(this)
            .title(errorTitle)
            .content(errorContent)
            .positiveText(R.string.OK)
            .onPositive { _, _ ->
                positiveAction()
            }
            .build()
        dialog?.show()
    }

    fun closeApplication() {
        // Hands off to MainActivity with the intent from getFinishIntent, then finishes this
        // activity.
        startActivity(MainActivity.getFinishIntent(this))
        finish()
    }
}

package com.brivimex.scanner2.ui

import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.api.model.AuthenticationErrorEvent
import com.brivimex.scanner2.domain.api.model.DeviceInActiveErrorEvent
import com.brivimex.scanner2.domain.api.model.ErrorEvent
import com.brivimex.scanner2.domain.api.model.ExportErrorEvent
import com.brivimex.scanner2.domain.api.model.NetworkErrorEvent
import com.brivimex.scanner2.domain.api.model.ServerErrorEvent
import com.brivimex.scanner2.domain.model.UnsupportedDevices
import com.brivimex.scanner2.utils.RxEventBus
import com.brivimex.scanner2.utils.SerialUtils
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit

/**
 * Base for screen presenters. It holds the attached view and, between resumed and paused, turns
 * shared error events from the event bus into messages or dialogs.
 */
open class BasePresenter<T : MvpView> : Presenter<T> {

    /**
     * Created fresh in attachView. Because it is lateinit, touching it before the first attach
     * throws.
     */
    override lateinit var disposables: CompositeDisposable
    /**
     * Created in resumed, so paused must not run before the first resumed.
     */
    private lateinit var disposablesEvents: CompositeDisposable

    /**
     * Null with the no-argument constructor. In that case resumed subscribes to nothing.
     */
    private var rxEventBus: RxEventBus? = null

    private var _view: T? = null
    /**
     * Throws MvpViewNotAttachedException when no view is attached. Code that can run after
     * detachView should check isViewAttached first.
     */
    val view: T
        get() = _view ?: throw MvpViewNotAttachedException()

    /**
     * This class sets it but never clears it, so after one export error unknownError stays silent
     * for the life of this presenter.
     */
    var isExportError: Boolean = false

    /** These flags let only the first of several close error events be handled */
    private var networkEventReceived = false
    private var authEventReceived = false

    /**
     * Evaluated once per presenter. Build.MODEL must equal one of the listed model names exactly.
     */
    val isUnsupported: Boolean = run {
        val listDevice = UnsupportedDevices.values().map { it.model }.toList()

        listDevice.contains(Build.MODEL)
    }

    constructor()

    constructor(rxEventBus: RxEventBus) : this() {
        this.rxEventBus = rxEventBus
    }

    override fun isViewAttached(): Boolean = _view != null

    override fun attachView(mvpView: T) {
        _view = mvpView
        // A disposed CompositeDisposable disposes anything added to it later, so each attach after
        // detachView needs a new one.
        disposables = CompositeDisposable()

        // Must run after the view is set, because modelCheck reads view.
        modelCheck()
    }

    override fun detachView() {
        _view = null
        if (!disposables.isDisposed) disposables.dispose()
    }

    override fun resumed() {
        // paused disposes the previous set, so each resume starts with a new one.
        disposablesEvents = CompositeDisposable()

        // Watch for shared error
        rxEventBus?.apply {
            // After an onError this subscription is finished. The failure goes to Crashlytics, and
            // this event type is not handled again until the next resumed.
            disposablesEvents += filteredObservable(NetworkErrorEvent::class.java)
                .subscribe(
                    { networkError(it) },
                    { FirebaseCrashlytics.getInstance().recordException(it) }
                )

            disposablesEvents += filteredObservable(AuthenticationErrorEvent::class.java)
                .subscribe(
                    { authError() },
                    { FirebaseCrashlytics.getInstance().recordException(it) }
                )

            disposablesEvents += filteredObservable(ExportErrorEvent::class.java)
                .subscribe(
                    { exportError(it) },
                    { FirebaseCrashlytics.getInstance().recordException(it) }
                )

            disposablesEvents += filteredObservable(ErrorEvent::class.java)
                .subscribe(
                    { unknownError(it) },
                    { FirebaseCrashlytics.getInstance().recordException(it) }
                )

            disposablesEvents += filteredObservable(DeviceInActiveErrorEvent::class.java)
                .subscribe(
                    { inActiveError(it) },
                    { FirebaseCrashlytics.getInstance().recordException(it) }
                )

            disposablesEvents += filteredObservable(ServerErrorEvent::class.java)
                .subscribe(
                    { serverError(it) },
                    { FirebaseCrashlytics.getInstance().recordException(it) }
                )
        }
    }

    override fun paused() {
        if (!disposablesEvents.isDisposed) disposablesEvents.dispose()
    }

    /**
     * Check if device is supported to run the app
     */
    private fun modelCheck() {
        if (isUnsupported) {
            view.showDialogError(
                view.getString(R.string.error_unsupported_device_title),
                view.getString(R.string.error_unsupported_device),
                { view.closeApplication() }
            )
        }
    }

    /**
     * Receiver of NetworkErrorEvent
     */
    override fun networkError(networkErrorEvent: NetworkErrorEvent) {
        // Sometime, multiple error events may be received in a short time.
        // So we display only the first one
        if (!networkEventReceived) {
            // Set before the timer starts, so every event in the next 2 seconds is dropped. For
            // example, events at 0 s, 0.5 s and 1.9 s show one message.
            networkEventReceived = true

            // Remove the flag after delay of 2s
            disposables += Flowable.timer(2, TimeUnit.SECONDS)
                .subscribe { networkEventReceived = false }

            // The event can arrive after detachView. Without this check, view would throw
            // MvpViewNotAttachedException.
            if (isViewAttached()) {
                view.showMessage(R.string.error_no_connection)
                view.dismissLoading()
            }
        }
    }

    /**
     * Receiver of AuthenticationErrorEvent
     */
    override fun authError() {
        // Sometime, multiple error events may be received in a short time.
        // So we handle only the first one
        if (!authEventReceived) {
            // Only opens the 2-second window; nothing is shown here.
            authEventReceived = true

            // Remove the flag after delay of 2s
            disposables += Flowable.timer(2, TimeUnit.SECONDS)
                .subscribe { authEventReceived = false }
        }
    }

    /**
     * Receiver of DeviceInActiveErrorEvent
     */
    override fun inActiveError(deviceInActiveErrorEvent: DeviceInActiveErrorEvent) {
        // Needs an attached view. There is no isViewAttached check here, so calling this while
        // detached throws MvpViewNotAttachedException.
        val errorTitle = view.getString(R.string.error_api_auth_title)

        if (deviceInActiveErrorEvent.isPermanent) {
            view.showDialogError(
                errorTitle,
                view.getString(R.string.error_api_auth_deactivated),
                {}
            )
        } else {
            // The license message is formatted with SerialUtils.ANDROID_ID.
            val text = view.applicationContext()
                .getString(R.string.error_api_auth_invalid_license, SerialUtils.ANDROID_ID)
            view.showDialogError(
                errorTitle,
                text,
                {}
            )
        }
    }

    /**
     * Receiver of ExportErrorEvent
     */
    override fun exportError(exportErrorEvent: ExportErrorEvent) {
        // Set first, so a generic ErrorEvent arriving afterwards is not shown on top of this
        // message.
        isExportError = true

        // Simply print the error message
        view.showErrorMessage(exportErrorEvent.message)
    }

    /**
     * Receiver of ServerErrorEvent
     */
    override fun serverError(serverErrorEvent: ServerErrorEvent) {
        if (isViewAttached()) view.showErrorMessage(serverErrorEvent.message)
    }

    /**
     * Receiver of ErrorEvent
     */
    override fun unknownError(errorEvent: ErrorEvent) {
        // Don't show error message if there is an export error
        if (isViewAttached() && !isExportError) {
            view.showErrorMessage(R.string.error_api_unknown)
        }
    }

    /**
     * This exception is thrown when we request methods on this Presenter and it has not been attached to
     * a View. You should check the implementation of your Activity or Fragment to see if you are
     * calling [attachView] or [detachView] in the right methods.
     */
    class MvpViewNotAttachedException : RuntimeException(
        "Please call Presenter.attachView(MvpView) before" +
                " requesting data to the Presenter"
    )
}

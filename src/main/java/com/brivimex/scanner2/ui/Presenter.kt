/*
 * Declares what a presenter must offer its MvpView: attaching and detaching the view, pause and
 * resume hooks, one handler for each kind of error event (export, server, inactive device,
 * network, auth, unknown) and a container for Rx subscriptions.
 */
package com.brivimex.scanner2.ui

import com.brivimex.scanner2.domain.api.model.DeviceInActiveErrorEvent
import com.brivimex.scanner2.domain.api.model.ErrorEvent
import com.brivimex.scanner2.domain.api.model.ExportErrorEvent
import com.brivimex.scanner2.domain.api.model.NetworkErrorEvent
import com.brivimex.scanner2.domain.api.model.ServerErrorEvent

import io.reactivex.disposables.CompositeDisposable

interface Presenter<V : MvpView> {

    /**
     * Nullable, so callers must handle an implementation that exposes no container.
     */
    val disposables: CompositeDisposable?

    fun attachView(mvpView: V)

    fun detachView()

    fun exportError(exportErrorEvent: ExportErrorEvent)

    fun serverError(serverErrorEvent: ServerErrorEvent)

    fun inActiveError(deviceInActiveErrorEvent: DeviceInActiveErrorEvent)

    fun networkError(networkErrorEvent: NetworkErrorEvent)

    fun authError()

    fun unknownError(errorEvent: ErrorEvent)

    fun isViewAttached(): Boolean

    fun paused()

    fun resumed()
}

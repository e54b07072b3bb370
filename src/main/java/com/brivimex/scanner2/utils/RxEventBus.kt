/*
 * App-wide event bus built on a PublishSubject. post pushes an event to whoever is subscribed at
 * that moment, and subscribers pick events by class.
 */
package com.brivimex.scanner2.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RxEventBus @Inject constructor() {
    private val mBusSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * Null events are dropped, and events posted before a subscription are not replayed.
     */
    fun post(event: Any?) {
        if (event != null)
            mBusSubject.onNext(event)
    }

    fun observable(): Observable<Any> {
        return mBusSubject
    }

    /**
     * Delivers only instances of eventClass, on the Android main thread; observable() delivers on
     * the posting thread instead.
     */
    fun <T> filteredObservable(eventClass: Class<T>): Observable<T> {
        return mBusSubject.ofType(eventClass)
            .observeOn(AndroidSchedulers.mainThread())
    }
}

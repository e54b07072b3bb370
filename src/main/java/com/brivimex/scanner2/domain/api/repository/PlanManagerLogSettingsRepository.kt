/*
 * Fetches plan manager log settings from the injected interface and returns them as a Flowable.
 */
package com.brivimex.scanner2.domain.api.repository

import com.brivimex.scanner2.domain.api.PlanManagerLogSettingsInterface
import com.brivimex.scanner2.domain.api.model.PlanManagerLogSettingsResponse

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class PlanManagerLogSettingsRepository @Inject constructor (private val planManagerLogSettingsInterface: PlanManagerLogSettingsInterface) {

    fun get(): Flowable<PlanManagerLogSettingsResponse> {
        // Subscription runs on the io scheduler, keeping the network call off the main thread,
        // while results are emitted on the Android main thread.
        return planManagerLogSettingsInterface.getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}

/*
 * Retrofit contract that fetches the PMBridgeLog settings as a Flowable of
 * PlanManagerLogSettingsResponse.
 */
package com.brivimex.scanner2.domain.api

import com.brivimex.scanner2.domain.api.model.PlanManagerLogSettingsResponse
import io.reactivex.Flowable
import retrofit2.http.GET

interface PlanManagerLogSettingsInterface {

    @GET("PMBridgeLog")
    fun getSettings(
    ): Flowable<PlanManagerLogSettingsResponse>
}

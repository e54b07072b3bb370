/*
 * Retrofit contract that posts a TokenData body to notification-token and emits the returned
 * NotificationTokenOverview as a Flowable.
 */
package com.brivimex.scanner2.domain.api

import com.brivimex.scanner2.domain.api.model.NotificationTokenOverview
import com.brivimex.scanner2.notifications.TokenData
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface NotificationTokenInterface {

    @POST("notification-token")
    fun register(@Body tokenData: TokenData): Flowable<NotificationTokenOverview>
}

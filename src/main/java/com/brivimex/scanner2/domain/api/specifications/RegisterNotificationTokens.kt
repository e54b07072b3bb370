/*
 * Wraps one TokenData registration as a RetrofitSpecification, so a repository holding
 * NotificationTokenInterface can run it through query.
 */
package com.brivimex.scanner2.domain.api.specifications

import com.brivimex.scanner2.data.base.RetrofitSpecification
import com.brivimex.scanner2.domain.api.NotificationTokenInterface
import com.brivimex.scanner2.domain.api.model.NotificationTokenOverview
import com.brivimex.scanner2.notifications.TokenData

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterNotificationTokens(
        private val tokenData: TokenData) : RetrofitSpecification<NotificationTokenOverview, NotificationTokenInterface> {

    override fun getResults(retroDao: NotificationTokenInterface): Flowable<NotificationTokenOverview> {
        // Sends the constructor's token via register on every getResults call. Because subscribeOn
        // is applied here, nearest the source, a later subscribeOn in the repository cannot move
        // the call off io.
        return retroDao.register(tokenData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}

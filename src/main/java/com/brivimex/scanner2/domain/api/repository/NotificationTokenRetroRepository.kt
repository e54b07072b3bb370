/*
 * Answers NotificationTokenOverview queries for TokenData, such as RegisterNotificationTokens. It
 * passes the injected NotificationTokenInterface to the caller's RetrofitSpecification and returns
 * its Flowable, subscribed on the io scheduler and delivering on the main thread.
 */
package com.brivimex.scanner2.domain.api.repository

import com.brivimex.scanner2.data.base.RetrofitSpecification
import com.brivimex.scanner2.domain.api.NotificationTokenInterface
import com.brivimex.scanner2.domain.api.model.NotificationTokenOverview
import com.brivimex.scanner2.domain.api.specifications.Specification
import com.brivimex.scanner2.notifications.TokenData

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class NotificationTokenRetroRepository @Inject constructor(private val notificationTokenInterface: NotificationTokenInterface)
    : OverviewRepository<TokenData, NotificationTokenOverview> {


    override fun add(item: TokenData) = TODO("Not yet implemented")

    override fun add(items: List<TokenData>) = TODO("Not yet implemented")

    override fun update(item: TokenData) = TODO("Not yet implemented")

    override fun remove(item: TokenData) = TODO("Not yet implemented")

    override fun remove(items: List<TokenData>) = TODO("Not yet implemented")
    override fun query(specification: Specification<NotificationTokenOverview>): Flowable<NotificationTokenOverview> {

        // A specification not bound to NotificationTokenInterface throws ClassCastException at
        // this cast. When getResults already applies subscribeOn, as RegisterNotificationTokens
        // does, the call nearest the source wins, so the io scheduler set here only takes effect
        // for specifications without one.
        return (specification as RetrofitSpecification<NotificationTokenOverview, NotificationTokenInterface>)
                .getResults(notificationTokenInterface)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


}

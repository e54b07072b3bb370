/*
 * Declares a Dagger subcomponent, scoped PerActivity and built from ActivityModule, with one
 * member-injection method per activity. Each activity calls its matching inject overload to
 * receive its fields, and a new activity needs its own overload here.
 */
package com.brivimex.scanner2.injection.component

import com.brivimex.scanner2.injection.PerActivity
import com.brivimex.scanner2.injection.module.ActivityModule
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity
import com.brivimex.scanner2.ui.config.ConfigActivity
import com.brivimex.scanner2.ui.deliveryqueue.DeliveryQueueActivity
import com.brivimex.scanner2.ui.deliveryqueue.StockDeliveryQueueActivity
import com.brivimex.scanner2.ui.overview.MainActivity
import dagger.Subcomponent

/**
 * This component injects dependencies to all Activites accross the application.
 */
@PerActivity
@Subcomponent(modules = [ActivityModule::class])
interface ActivityComponent {

    // Main Activity
    fun inject(mainActivity: MainActivity)

    // Authentication Activity
    fun inject(authenticationActivity: AuthenticationActivity)

    // Config Activity
    fun inject(configActivity: ConfigActivity)

    // DeliveryQueue Activity
    fun inject(deliveryQueueActivity: DeliveryQueueActivity)
    /**
     * Dagger resolves these overloads by parameter type, so each activity class needs its own
     * inject signature.
     */
    fun inject(stockDeliveryQueueActivity: StockDeliveryQueueActivity)

}

package com.brivimex.scanner2.injection.component

import com.brivimex.scanner2.injection.PerService
import com.brivimex.scanner2.injection.module.ServiceModule
import com.brivimex.scanner2.notifications.NotificationService
import dagger.Subcomponent

/**
 * The service component is bound to the lifecycle of a [Service].
 */
@PerService
@Subcomponent(modules = [ServiceModule::class])
interface ServiceComponent {

    /**
     * Fills the service's injected fields; Dagger covers only this exact declared type.
     */
    fun inject(service: NotificationService)

}

package com.brivimex.scanner2.injection.module

import android.app.Service
import dagger.Module
import dagger.Provides

/**
 * This module provides object instances into a [ServiceComponent] to be inserted into mainly Services.
 *
 * @property service This injects the [Service],
 */
@Module
class ServiceModule(private val service: Service) {

    /**
     * Provides the used [Service].
     */
    @Provides
    fun provideService(): Service {
        // Unqualified binding; anything injected through ServiceComponent asking for Service
        // receives this instance.
        return service
    }
}

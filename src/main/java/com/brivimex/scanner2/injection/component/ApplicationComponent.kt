/*
 * Defines the singleton root Dagger component built from ApplicationModule. Its provision methods
 * expose the Application, the application Context, the API interfaces and shared helpers, so code
 * holding the component gets the same instances.
 */
package com.brivimex.scanner2.injection.component

import android.app.Application
import android.content.Context
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.ScanTypeManager
import com.brivimex.scanner2.domain.api.NotificationTokenInterface
import com.brivimex.scanner2.domain.api.StockItemInterface
import com.brivimex.scanner2.domain.api.UpdateInterface
import com.brivimex.scanner2.injection.ApplicationContext
import com.brivimex.scanner2.injection.module.ApplicationModule
import com.brivimex.scanner2.utils.ErrorUtils
import com.brivimex.scanner2.utils.PreferenceUtils
import com.brivimex.scanner2.utils.RxEventBus
import dagger.Component
import javax.inject.Singleton

/**
 * This is a Dagger component.
 * [ApplicationModule] provides the required dependencies that are being
 * used through the application.
 */
@Singleton
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {

    // Application Context
    fun application(): Application
    /**
     * The ApplicationContext qualifier keeps this Context binding apart from the ActivityContext
     * one that activity modules provide.
     */
    @ApplicationContext
    fun context(): Context

    // APIS
    fun stockItemInterface(): StockItemInterface
    fun updateInterface(): UpdateInterface
    /**
     * Unlike the other two APIs, this one is created by ApiClient.createBridgeService in
     * ApplicationModule.
     */
    fun notificationTokenInterface(): NotificationTokenInterface

    // Other
    fun rxEventBus(): RxEventBus
    fun scanTypeManager(): ScanTypeManager
    fun errorUtils(): ErrorUtils
    fun preferencesUtil(): PreferenceUtils
    /**
     * ConfigManager and ScanTypeManager are singletons that ApplicationModule builds with the
     * Application.
     */
    fun configManager(): ConfigManager

}

package com.brivimex.scanner2.injection.module

import android.app.Application
import android.content.Context
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.ScanTypeManager
import com.brivimex.scanner2.domain.api.ApiClient
import com.brivimex.scanner2.domain.api.NotificationTokenInterface
import com.brivimex.scanner2.domain.api.StockItemInterface
import com.brivimex.scanner2.domain.api.UpdateInterface
import com.brivimex.scanner2.injection.ApplicationContext
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * This is a Dagger module. We use this to pass in the context dependency to the application components through the dagger module.
 * @property application The [Application] instance to use to retrieve the [Context].
 */
@Module
class ApplicationModule(private val application: Application) {

    // Application Context
    @Provides
    fun provideApplication(): Application {
        return this.application
    }
    @Provides
    @ApplicationContext
    fun provideContext(): Context {
        // Qualified with ApplicationContext so it never collides with the Activity Context
        // binding.
        return this.application
    }

    // APIs
    @Provides
    @Singleton
    fun provideStockItemInterface(apiClient: ApiClient): StockItemInterface {
        // Singleton scope means one service instance is shared by every consumer of this
        // component.
        return apiClient.createService(StockItemInterface::class.java)
    }
    @Provides
    @Singleton
    fun provideUpdateInterface(apiClient: ApiClient): UpdateInterface {
        return apiClient.createService(UpdateInterface::class.java)
    }
    @Provides
    @Singleton
    fun provideNotificationTokenInterface(apiClient: ApiClient): NotificationTokenInterface {
        // Built with createBridgeService, unlike the other interfaces here, which use
        // createService.
        return apiClient.createBridgeService(NotificationTokenInterface::class.java)
    }

    // Other
    @Singleton
    @Provides
    fun provideConfigManager(): ConfigManager {
        // Built on the Application, not an Activity, so this singleton holds no reference to a
        // screen that may be destroyed.
        return ConfigManager(this.application)
    }
    @Singleton
    @Provides
    fun provideScanTypeManager(): ScanTypeManager {
        return ScanTypeManager(this.application)
    }

}

/*
 * Holds one shared Volley request queue, backed by a 1 MB disk cache in the app cache directory
 * and a HurlStack network, together with the app context and a ConfigManager. getInstance(context)
 * builds the instance lazily and fills both fields, while the no-argument getInstance returns null
 * until that call has run.
 */
package com.brivimex.scanner2.domain

import android.content.Context
import com.android.volley.Cache
import com.android.volley.Network
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppSingleton
@Inject
constructor(context: Context) {

    /**
     * LOCAL VARIABLES
     */
    private val cache: Cache = DiskBasedCache(context.cacheDir, 1024 * 1024) // 1MB cap
    private val network: Network = BasicNetwork(HurlStack())

    // Create RequestQueue with Cache and Network
    val requestQueue: RequestQueue = RequestQueue(cache, network).apply { start() }

    var appContext: Context? = null

    var configManager: ConfigManager? = null

    init {
        myInstancesCount++
    }

    companion object {

        var myInstancesCount = 0

        /**
         * STATIC VARIABLES
         */
        private var sharedInstance: AppSingleton? = null

        /**
         * Both getInstance variants lock on the companion; appContext and configManager are set
         * only on this path, not by the injected constructor.
         */
        @Synchronized
        fun getInstance(context: Context): AppSingleton = sharedInstance ?: {
            sharedInstance = AppSingleton(context)
            sharedInstance!!.appContext = context
            sharedInstance!!.configManager = ConfigManager(context)
            sharedInstance!!
        }()

        @Synchronized
        fun getInstance() = sharedInstance
    }
}

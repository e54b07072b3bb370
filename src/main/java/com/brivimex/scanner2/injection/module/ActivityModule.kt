package com.brivimex.scanner2.injection.module

import android.app.Activity
import android.content.Context
import com.brivimex.scanner2.injection.ActivityContext
import dagger.Module
import dagger.Provides

/**
 * This module provides object instances into a [ActivityComponent] to be inserted into Activities.
 *
 * @constructor This injects the [Activity].
 */
@Module
class ActivityModule(private val activity: Activity) {

    /**
     * Provides the used [Activity].
     */
    @Provides
    fun provideActivity(): Activity {
        return this.activity
    }

    /**
     * Provides the [Activity] as a [Context].
     */
    @Provides
    @ActivityContext
    fun provideContext(): Context {
        // Same instance as provideActivity; the ActivityContext qualifier keeps it apart from the
        // application-level Context.
        return this.activity
    }
    
}

package com.brivimex.scanner2.injection.module

import android.content.Context
import androidx.fragment.app.Fragment
import com.brivimex.scanner2.injection.ActivityContext
import dagger.Module
import dagger.Provides

/**
 * This module provides object instances into a [FragmentComponent] to be inserted into Fragments.
 * @param fragment This injects the [Fragment]
 */
@Module
class FragmentModule(private val fragment: Fragment) {


    /**
     * Provides the [Activity] as a [Context].
     */
    @Provides
    @ActivityContext
    internal fun providesContext(): Context? {
        // Returns null while the fragment is not attached, so this binding is nullable and
        // consumers must handle null.
        return fragment.context
    }

}

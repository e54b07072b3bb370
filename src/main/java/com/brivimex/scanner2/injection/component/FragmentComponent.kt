package com.brivimex.scanner2.injection.component

import com.brivimex.scanner2.injection.PerFragment
import com.brivimex.scanner2.injection.module.FragmentModule
import dagger.Subcomponent

/**
 * The fragment component is bound to the lifecycle of a [Fragment].
 */
@PerFragment
@Subcomponent(modules = [FragmentModule::class])
interface FragmentComponent

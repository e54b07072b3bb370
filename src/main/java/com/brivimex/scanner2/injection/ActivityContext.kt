package com.brivimex.scanner2.injection

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * A additional qualifier to define the [Activity] as [Context].
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext

package com.brivimex.scanner2.injection

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * A scoping annotation to bind a [Component] to the lifetime of an [Activity].
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity

package com.brivimex.scanner2.injection

import javax.inject.Scope

/**
 * A scoping annotation to bind a [Component] to the lifetime of an [Service].
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerService

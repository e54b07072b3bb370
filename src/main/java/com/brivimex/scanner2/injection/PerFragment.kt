package com.brivimex.scanner2.injection

import javax.inject.Scope

/**
 * A scoping annotation to bind a [Component] to the lifetime of an [Fragment].
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerFragment

package com.brivimex.scanner2.injection

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * A scoping annotation to permit objects to persist accross screen orientation changes.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigPersistent

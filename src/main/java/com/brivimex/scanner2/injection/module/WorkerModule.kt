package com.brivimex.scanner2.injection.module

import androidx.work.Worker
import dagger.Module
import dagger.Provides

/**
 * This module provides object instances into a [WorkerComponent] to be inserted into mainly Workers.
 *
 * @property worker The [Worker] to inject into the [WorkerComponent].
 */
@Module
class WorkerModule(private val worker: Worker) {

    /**
     * Provides the used [Worker].
     */
    @Provides
    fun provideWorker(): Worker {
        // Returns the worker passed at construction, so every request within this module yields
        // that same instance.
        return this.worker
    }

}

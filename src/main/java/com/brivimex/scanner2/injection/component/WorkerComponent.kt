package com.brivimex.scanner2.injection.component

import com.brivimex.scanner2.injection.PerWorker
import com.brivimex.scanner2.injection.module.WorkerModule
import com.brivimex.scanner2.workers.UpdateWorker
import dagger.Subcomponent

/**
 * A worker component is bound to the lifecycle of a [Worker].
 */
@PerWorker
@Subcomponent(modules = [WorkerModule::class])
interface WorkerComponent {

    /**
     * Fills the worker's injected fields; Dagger covers only this exact declared type.
     */
    fun inject(updateWorker: UpdateWorker)

}

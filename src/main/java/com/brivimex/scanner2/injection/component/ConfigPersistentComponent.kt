package com.brivimex.scanner2.injection.component

import com.brivimex.scanner2.injection.ConfigPersistent
import com.brivimex.scanner2.injection.module.ActivityModule
import com.brivimex.scanner2.injection.module.FragmentModule
import com.brivimex.scanner2.injection.module.ServiceModule
import com.brivimex.scanner2.injection.module.WorkerModule
import dagger.Component

/**
 * A dagger component that will live during the lifecycle of an Activity, Fragment, Worker or
 * Service but it won't be destroyed during configuration changes.
 */
@ConfigPersistent
@Component(dependencies = [ApplicationComponent::class])
interface ConfigPersistentComponent {

    fun activityComponent(activityModule: ActivityModule): ActivityComponent

    fun fragmentComponent(fragmentModule: FragmentModule): FragmentComponent

    fun workerComponent(workerModule: WorkerModule): WorkerComponent

    fun serviceComponent(serviceModule: ServiceModule): ServiceComponent

}

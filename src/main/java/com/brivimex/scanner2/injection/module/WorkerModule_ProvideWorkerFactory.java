/*
 * Supplies an androidx Worker to Dagger by calling WorkerModule.provideWorker through get,
 * provideInstance and the static proxy. Nothing is cached, so every get reaches the module method
 * again.
 */
package com.brivimex.scanner2.injection.module;

import androidx.work.Worker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkerModule_ProvideWorkerFactory implements Factory<Worker> {
  private final WorkerModule module;

  public WorkerModule_ProvideWorkerFactory(WorkerModule module) {
    this.module = module;
  }

  @Override
  public Worker get() {
    return provideInstance(module);
  }

  public static Worker provideInstance(WorkerModule module) {
    return proxyProvideWorker(module);
  }

  public static WorkerModule_ProvideWorkerFactory create(WorkerModule module) {
    return new WorkerModule_ProvideWorkerFactory(module);
  }

  public static Worker proxyProvideWorker(WorkerModule instance) {
    // A null from provideWorker is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideWorker(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

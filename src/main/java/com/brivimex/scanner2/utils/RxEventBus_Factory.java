/*
 * Dagger factory for RxEventBus; with no dependencies, one shared stateless factory is returned
 * from create.
 */
package com.brivimex.scanner2.utils;

import dagger.internal.Factory;

public final class RxEventBus_Factory implements Factory<RxEventBus> {
  private static final RxEventBus_Factory INSTANCE = new RxEventBus_Factory();

  @Override
  public RxEventBus get() {
    return provideInstance();
  }

  /**
   * Returns a new bus on every call; the factory keeps no instance.
   */
  public static RxEventBus provideInstance() {
    return new RxEventBus();
  }

  public static RxEventBus_Factory create() {
    return INSTANCE;
  }

  public static RxEventBus newRxEventBus() {
    return new RxEventBus();
  }
}

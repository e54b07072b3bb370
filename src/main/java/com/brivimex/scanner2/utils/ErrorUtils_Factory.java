/*
 * Builds ErrorUtils for the Dagger graph from an RxEventBus provider and a Context provider.
 * Instances come either through get, which resolves both providers, or through newErrorUtils,
 * which takes ready values.
 */
package com.brivimex.scanner2.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ErrorUtils_Factory implements Factory<ErrorUtils> {
  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<Context> contextProvider;

  public ErrorUtils_Factory(Provider<RxEventBus> rxEventBusProvider,
      Provider<Context> contextProvider) {
    this.rxEventBusProvider = rxEventBusProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ErrorUtils get() {
    // Each call asks both providers again, so any sharing of the bus or context between instances
    // depends on how those providers are scoped.
    return provideInstance(rxEventBusProvider, contextProvider);
  }

  public static ErrorUtils provideInstance(Provider<RxEventBus> rxEventBusProvider,
      Provider<Context> contextProvider) {
    return new ErrorUtils(rxEventBusProvider.get(), contextProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static ErrorUtils_Factory create(Provider<RxEventBus> rxEventBusProvider,
      Provider<Context> contextProvider) {
    return new ErrorUtils_Factory(rxEventBusProvider, contextProvider);
  }

  /**
   * Skips the providers for callers that already hold both dependencies.
   */
  public static ErrorUtils newErrorUtils(RxEventBus rxEventBus, Context context) {
    return new ErrorUtils(rxEventBus, context);
  }
}

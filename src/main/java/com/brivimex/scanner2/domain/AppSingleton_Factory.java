/*
 * Builds AppSingleton objects for Dagger from a Context provider. Both get() and provideInstance()
 * resolve the provider on each call and construct a new instance. newAppSingleton() takes the
 * Context directly, for callers that already hold one.
 */
package com.brivimex.scanner2.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSingleton_Factory implements Factory<AppSingleton> {
  private final Provider<Context> contextProvider;

  public AppSingleton_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSingleton get() {
    return provideInstance(contextProvider);
  }

  public static AppSingleton provideInstance(Provider<Context> contextProvider) {
    return new AppSingleton(contextProvider.get());
  }

  public static AppSingleton_Factory create(Provider<Context> contextProvider) {
    return new AppSingleton_Factory(contextProvider);
  }

  public static AppSingleton newAppSingleton(Context context) {
    return new AppSingleton(context);
  }
}

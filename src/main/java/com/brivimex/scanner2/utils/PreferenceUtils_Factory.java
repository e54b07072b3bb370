/*
 * Builds PreferenceUtils for the Dagger graph from a single Context provider. get and
 * provideInstance resolve the provider, while newPreferenceUtils takes a Context that is already
 * at hand.
 */
package com.brivimex.scanner2.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceUtils_Factory implements Factory<PreferenceUtils> {
  private final Provider<Context> contextProvider;

  public PreferenceUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferenceUtils get() {
    // A new PreferenceUtils is made on each call, with a Context taken from the provider at that
    // moment.
    return provideInstance(contextProvider);
  }

  public static PreferenceUtils provideInstance(Provider<Context> contextProvider) {
    return new PreferenceUtils(contextProvider.get());
  }

  /**
   * Only keeps the provider; no Context is fetched here.
   */
  public static PreferenceUtils_Factory create(Provider<Context> contextProvider) {
    return new PreferenceUtils_Factory(contextProvider);
  }

  public static PreferenceUtils newPreferenceUtils(Context context) {
    return new PreferenceUtils(context);
  }
}

/*
 * Supplies an Android Context to Dagger by calling FragmentModule.providesContext$app_master
 * through get, provideInstance and the static proxy. Nothing is cached, so each get calls the
 * module method again.
 */
package com.brivimex.scanner2.injection.module;

import android.content.Context;

import dagger.internal.Factory;

public final class FragmentModule_ProvidesContext$app_masterFactory implements Factory<Context> {
  private final FragmentModule module;

  public FragmentModule_ProvidesContext$app_masterFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(FragmentModule module) {
    return proxyProvidesContext$app_master(module);
  }

  public static FragmentModule_ProvidesContext$app_masterFactory create(FragmentModule module) {
    return new FragmentModule_ProvidesContext$app_masterFactory(module);
  }

  public static Context proxyProvidesContext$app_master(FragmentModule instance) {
    // Unlike the ApplicationModule factories, no checkNotNull wraps this call, so whatever the
    // module returns, null included, is handed back unchanged.
    return instance.providesContext$app_master();
  }
}

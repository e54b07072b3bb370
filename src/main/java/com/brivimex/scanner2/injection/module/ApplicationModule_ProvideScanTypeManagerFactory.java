/*
 * Supplies a ScanTypeManager to Dagger by calling ApplicationModule.provideScanTypeManager. get,
 * the static provideInstance and the static proxy form a chain, so callers holding only a module
 * can also get the value. No result is kept, so each get call reaches the module method again.
 */
package com.brivimex.scanner2.injection.module;

import com.brivimex.scanner2.domain.ScanTypeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideScanTypeManagerFactory implements Factory<ScanTypeManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideScanTypeManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ScanTypeManager get() {
    return provideInstance(module);
  }

  public static ScanTypeManager provideInstance(ApplicationModule module) {
    return proxyProvideScanTypeManager(module);
  }

  public static ApplicationModule_ProvideScanTypeManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideScanTypeManagerFactory(module);
  }

  public static ScanTypeManager proxyProvideScanTypeManager(ApplicationModule instance) {
    // A null from provideScanTypeManager fails here with a NullPointerException carrying this
    // message, instead of being handed on.
    return Preconditions.checkNotNull(instance.provideScanTypeManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

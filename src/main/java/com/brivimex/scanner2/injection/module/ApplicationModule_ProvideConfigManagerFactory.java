/*
 * Supplies a ConfigManager to Dagger by calling ApplicationModule.provideConfigManager. get passes
 * through the static provideInstance and then the static proxy, so code holding only a module can
 * reach the same value. Nothing is cached here, so every get call reaches the module method again.
 */
package com.brivimex.scanner2.injection.module;

import com.brivimex.scanner2.domain.ConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideConfigManagerFactory implements Factory<ConfigManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideConfigManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ConfigManager get() {
    return provideInstance(module);
  }

  public static ConfigManager provideInstance(ApplicationModule module) {
    return proxyProvideConfigManager(module);
  }

  public static ApplicationModule_ProvideConfigManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideConfigManagerFactory(module);
  }

  public static ConfigManager proxyProvideConfigManager(ApplicationModule instance) {
    // If provideConfigManager returns null, Preconditions.checkNotNull throws a
    // NullPointerException with this message, so null never reaches an injection site.
    return Preconditions.checkNotNull(instance.provideConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

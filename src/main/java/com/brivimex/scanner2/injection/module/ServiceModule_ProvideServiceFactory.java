/*
 * Supplies an Android Service to Dagger by calling ServiceModule.provideService. get passes
 * through provideInstance and then the static proxy, so callers with only a module can reach the
 * same path. No instance is kept, so each get calls the module again.
 */
package com.brivimex.scanner2.injection.module;

import android.app.Service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideServiceFactory implements Factory<Service> {
  private final ServiceModule module;

  public ServiceModule_ProvideServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Service get() {
    return provideInstance(module);
  }

  public static Service provideInstance(ServiceModule module) {
    return proxyProvideService(module);
  }

  public static ServiceModule_ProvideServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideServiceFactory(module);
  }

  public static Service proxyProvideService(ServiceModule instance) {
    // If provideService returns null, checkNotNull throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds an UpdateInterface for Dagger by resolving an ApiClient and handing it to
 * ApplicationModule.provideUpdateInterface. get runs provideInstance, which pulls the client from
 * its provider, and then the static proxy, which calls the module and rejects null. Nothing is
 * stored, so every get repeats both the client lookup and the module call.
 */
package com.brivimex.scanner2.injection.module;

import com.brivimex.scanner2.domain.api.ApiClient;
import com.brivimex.scanner2.domain.api.UpdateInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUpdateInterfaceFactory implements Factory<UpdateInterface> {
  private final ApplicationModule module;

  /**
   * Stored as a Provider, so the ApiClient is resolved on each get rather than when the factory is
   * built.
   */
  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideUpdateInterfaceFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UpdateInterface get() {
    return provideInstance(module, apiClientProvider);
  }

  public static UpdateInterface provideInstance(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    // The ApiClient is resolved before provideUpdateInterface runs; if that lookup throws, the
    // module method is never called.
    return proxyProvideUpdateInterface(module, apiClientProvider.get());
  }

  public static ApplicationModule_ProvideUpdateInterfaceFactory create(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideUpdateInterfaceFactory(module, apiClientProvider);
  }

  public static UpdateInterface proxyProvideUpdateInterface(ApplicationModule instance,
      ApiClient apiClient) {
    // A null result from the module method raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideUpdateInterface(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Builds a StockItemInterface for Dagger by resolving an ApiClient and passing it to
 * ApplicationModule.provideStockItemInterface. get calls provideInstance, which pulls the client
 * from its provider, and then the static proxy, which invokes the module and rejects null. No
 * value is cached, so every get resolves a client and calls the module again.
 */
package com.brivimex.scanner2.injection.module;

import com.brivimex.scanner2.domain.api.ApiClient;
import com.brivimex.scanner2.domain.api.StockItemInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideStockItemInterfaceFactory implements Factory<StockItemInterface> {
  private final ApplicationModule module;

  /**
   * A Provider is kept instead of a client, so the ApiClient lookup is put off until get runs.
   */
  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideStockItemInterfaceFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public StockItemInterface get() {
    return provideInstance(module, apiClientProvider);
  }

  public static StockItemInterface provideInstance(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    // The client is fetched first, so a failure in apiClientProvider.get stops the call before the
    // module is reached.
    return proxyProvideStockItemInterface(module, apiClientProvider.get());
  }

  public static ApplicationModule_ProvideStockItemInterfaceFactory create(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideStockItemInterfaceFactory(module, apiClientProvider);
  }

  public static StockItemInterface proxyProvideStockItemInterface(ApplicationModule instance,
      ApiClient apiClient) {
    // checkNotNull turns a null return from provideStockItemInterface into a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.provideStockItemInterface(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}

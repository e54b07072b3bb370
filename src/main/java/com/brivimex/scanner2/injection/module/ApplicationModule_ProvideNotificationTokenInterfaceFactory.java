/*
 * Builds a NotificationTokenInterface for Dagger from an ApiClient taken from a provider and
 * passed to ApplicationModule.provideNotificationTokenInterface. get goes to the static
 * provideInstance, which resolves the ApiClient, and then to the static proxy, which calls the
 * module and rejects a null result. Nothing is cached, so each get asks the provider for an
 * ApiClient and calls the module again.
 */
package com.brivimex.scanner2.injection.module;

import com.brivimex.scanner2.domain.api.ApiClient;
import com.brivimex.scanner2.domain.api.NotificationTokenInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNotificationTokenInterfaceFactory implements Factory<NotificationTokenInterface> {
  private final ApplicationModule module;

  /**
   * Held as a Provider rather than an ApiClient, so the client is looked up when get runs, not
   * when the factory is built.
   */
  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideNotificationTokenInterfaceFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public NotificationTokenInterface get() {
    return provideInstance(module, apiClientProvider);
  }

  public static NotificationTokenInterface provideInstance(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    // The ApiClient is resolved before the module method runs, so a failure inside
    // apiClientProvider.get stops the call before provideNotificationTokenInterface is reached.
    return proxyProvideNotificationTokenInterface(module, apiClientProvider.get());
  }

  public static ApplicationModule_ProvideNotificationTokenInterfaceFactory create(
      ApplicationModule module, Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideNotificationTokenInterfaceFactory(module, apiClientProvider);
  }

  public static NotificationTokenInterface proxyProvideNotificationTokenInterface(
      ApplicationModule instance, ApiClient apiClient) {
    // A null from the module method makes checkNotNull throw a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideNotificationTokenInterface(apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies ApiClient instances to Dagger by holding four providers and, on each get(), resolving
 * them and passing the results to the ApiClient constructor. create() wraps the providers in a
 * factory, and provideInstance() does the resolving without a factory object. newApiClient() skips
 * providers entirely. The factory keeps no instance of its own, so repeated get() calls build
 * separate clients unless the caller caches them.
 */
package com.brivimex.scanner2.domain.api;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.utils.PreferenceUtils;
import com.brivimex.scanner2.utils.RxEventBus;
import com.brivimex.scanner2.utils.SerialUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiClient_Factory implements Factory<ApiClient> {
  private final Provider<SerialUtils> serialUtilsProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<PreferenceUtils> preferenceUtilsProvider;

  public ApiClient_Factory(Provider<SerialUtils> serialUtilsProvider,
      Provider<ConfigManager> configManagerProvider, Provider<RxEventBus> rxEventBusProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider) {
    this.serialUtilsProvider = serialUtilsProvider;
    this.configManagerProvider = configManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.preferenceUtilsProvider = preferenceUtilsProvider;
  }

  @Override
  public ApiClient get() {
    return provideInstance(serialUtilsProvider, configManagerProvider, rxEventBusProvider, preferenceUtilsProvider);
  }

  public static ApiClient provideInstance(Provider<SerialUtils> serialUtilsProvider,
      Provider<ConfigManager> configManagerProvider, Provider<RxEventBus> rxEventBusProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider) {
    // Each provider's get() runs in argument order, so any side effects of resolving SerialUtils
    // happen before ConfigManager, RxEventBus and PreferenceUtils are resolved.
    return new ApiClient(serialUtilsProvider.get(), configManagerProvider.get(), rxEventBusProvider.get(), preferenceUtilsProvider.get());
  }

  public static ApiClient_Factory create(Provider<SerialUtils> serialUtilsProvider,
      Provider<ConfigManager> configManagerProvider, Provider<RxEventBus> rxEventBusProvider,
      Provider<PreferenceUtils> preferenceUtilsProvider) {
    return new ApiClient_Factory(serialUtilsProvider, configManagerProvider, rxEventBusProvider, preferenceUtilsProvider);
  }

  public static ApiClient newApiClient(SerialUtils serialUtils, ConfigManager configManager,
      RxEventBus rxEventBus, PreferenceUtils preferenceUtils) {
    return new ApiClient(serialUtils, configManager, rxEventBus, preferenceUtils);
  }
}

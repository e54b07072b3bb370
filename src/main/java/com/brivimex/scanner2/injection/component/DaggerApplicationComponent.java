/*
 * Builds the application-wide object graph from an ApplicationModule and hands out its objects
 * through the ApplicationComponent accessors. Builder checks that a module was given, then the
 * constructor wires every provider once in initialize(); after that each accessor only reads a
 * provider or calls the module. Providers wrapped in DoubleCheck create their object on the first
 * get() and return that same object afterwards. So PreferenceUtils, RxEventBus, ConfigManager,
 * ApiClient and the three API interfaces are one per component, while Context, Application and
 * ErrorUtils are fetched or built on each call.
 */
package com.brivimex.scanner2.injection.component;

import android.app.Application;
import android.content.Context;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.domain.ScanTypeManager;
import com.brivimex.scanner2.domain.api.ApiClient;
import com.brivimex.scanner2.domain.api.ApiClient_Factory;
import com.brivimex.scanner2.domain.api.NotificationTokenInterface;
import com.brivimex.scanner2.domain.api.StockItemInterface;
import com.brivimex.scanner2.domain.api.UpdateInterface;
import com.brivimex.scanner2.injection.module.ApplicationModule;
import com.brivimex.scanner2.injection.module.ApplicationModule_ProvideApplicationFactory;
import com.brivimex.scanner2.injection.module.ApplicationModule_ProvideConfigManagerFactory;
import com.brivimex.scanner2.injection.module.ApplicationModule_ProvideContextFactory;
import com.brivimex.scanner2.injection.module.ApplicationModule_ProvideNotificationTokenInterfaceFactory;
import com.brivimex.scanner2.injection.module.ApplicationModule_ProvideScanTypeManagerFactory;
import com.brivimex.scanner2.injection.module.ApplicationModule_ProvideStockItemInterfaceFactory;
import com.brivimex.scanner2.injection.module.ApplicationModule_ProvideUpdateInterfaceFactory;
import com.brivimex.scanner2.utils.ErrorUtils;
import com.brivimex.scanner2.utils.PreferenceUtils;
import com.brivimex.scanner2.utils.PreferenceUtils_Factory;
import com.brivimex.scanner2.utils.RxEventBus;
import com.brivimex.scanner2.utils.RxEventBus_Factory;
import com.brivimex.scanner2.utils.SerialUtils_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private ApplicationModule applicationModule;

  private ApplicationModule_ProvideContextFactory provideContextProvider;

  private Provider<PreferenceUtils> preferenceUtilsProvider;

  private Provider<RxEventBus> rxEventBusProvider;

  private Provider<ApiClient> apiClientProvider;

  private Provider<ConfigManager> provideConfigManagerProvider;

  private Provider<StockItemInterface> provideStockItemInterfaceProvider;

  private Provider<UpdateInterface> provideUpdateInterfaceProvider;

  private Provider<ScanTypeManager> provideScanTypeManagerProvider;

  private Provider<NotificationTokenInterface> provideNotificationTokenInterfaceProvider;

  /**
   * Private so the only way in is Builder.build(), which has already checked that the module is
   * set.
   */
  private DaggerApplicationComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order: each factory receives the provider fields it needs
   * by value, so a field read before its assignment here would pass null into that factory. For
   * example, apiClientProvider is declared before provideConfigManagerProvider but must be built
   * after it.
   */
  private void initialize(final Builder builder) {

    this.applicationModule = builder.applicationModule;
    // Not wrapped in DoubleCheck, so the context is not cached here; it feeds the PreferenceUtils
    // factory on the next line.
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);
    this.preferenceUtilsProvider = DoubleCheck.provider(PreferenceUtils_Factory.create(provideContextProvider));
    this.rxEventBusProvider = DoubleCheck.provider(RxEventBus_Factory.create());
    this.provideConfigManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideConfigManagerFactory.create(builder.applicationModule));
    // SerialUtils_Factory is passed without DoubleCheck, so this component does not cache it,
    // while the other three inputs are the cached providers built just above.
    this.apiClientProvider = DoubleCheck.provider(ApiClient_Factory.create(SerialUtils_Factory.create(), provideConfigManagerProvider, rxEventBusProvider, preferenceUtilsProvider));
    // The stock item, update and notification token interfaces all take the same cached
    // apiClientProvider, so they share one ApiClient.
    this.provideStockItemInterfaceProvider = DoubleCheck.provider(ApplicationModule_ProvideStockItemInterfaceFactory.create(builder.applicationModule, apiClientProvider));
    this.provideUpdateInterfaceProvider = DoubleCheck.provider(ApplicationModule_ProvideUpdateInterfaceFactory.create(builder.applicationModule, apiClientProvider));
    this.provideScanTypeManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideScanTypeManagerFactory.create(builder.applicationModule));
    this.provideNotificationTokenInterfaceProvider = DoubleCheck.provider(ApplicationModule_ProvideNotificationTokenInterfaceFactory.create(builder.applicationModule, apiClientProvider));
  }

  /**
   * Reads straight from the module through the static proxy rather than through
   * provideContextProvider, so nothing is cached.
   */
  @Override
  public Context context() {
    return ApplicationModule_ProvideContextFactory.proxyProvideContext(applicationModule);
  }

  @Override
  public Application application() {
    return ApplicationModule_ProvideApplicationFactory.proxyProvideApplication(applicationModule);
  }

  @Override
  public PreferenceUtils preferencesUtil() {
    return preferenceUtilsProvider.get();
  }

  @Override
  public RxEventBus rxEventBus() {
    return rxEventBusProvider.get();
  }

  /**
   * Not scoped: every call builds a new ErrorUtils, though each one shares the single RxEventBus.
   */
  @Override
  public ErrorUtils errorUtils() {
    return new ErrorUtils(rxEventBusProvider.get(), ApplicationModule_ProvideContextFactory.proxyProvideContext(applicationModule));
  }

  @Override
  public StockItemInterface stockItemInterface() {
    return provideStockItemInterfaceProvider.get();
  }

  @Override
  public UpdateInterface updateInterface() {
    return provideUpdateInterfaceProvider.get();
  }

  @Override
  public ConfigManager configManager() {
    return provideConfigManagerProvider.get();
  }

  @Override
  public ScanTypeManager scanTypeManager() {
    return provideScanTypeManagerProvider.get();
  }

  @Override
  public NotificationTokenInterface notificationTokenInterface() {
    return provideNotificationTokenInterfaceProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Fails fast with IllegalStateException when applicationModule(...) was never called, since
     * every provider built in initialize() reads the module.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Rejects null through Preconditions.checkNotNull at call time rather than at build(); calling
     * it twice keeps the last module.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}

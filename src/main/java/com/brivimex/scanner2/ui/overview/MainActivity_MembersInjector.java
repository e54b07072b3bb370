/*
 * Assigns five fields on an existing MainActivity: config manager, presenter, update model,
 * ErrorUtils and event bus. injectMembers reads each stored provider once and passes the result to
 * a matching static setter. MainActivity_Factory reuses those setters right after calling the
 * activity's constructor, so both routes write the fields identically.
 */
package com.brivimex.scanner2.ui.overview;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.domain.api.model.RetroUpdateModel;
import com.brivimex.scanner2.utils.ErrorUtils;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<MainPresenter> presenterProvider;

  private final Provider<RetroUpdateModel> retroUpdateModelProvider;

  private final Provider<ErrorUtils> errorUtilsProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public MainActivity_MembersInjector(
      Provider<ConfigManager> configManagerProvider,
      Provider<MainPresenter> presenterProvider,
      Provider<RetroUpdateModel> retroUpdateModelProvider,
      Provider<ErrorUtils> errorUtilsProvider,
      Provider<RxEventBus> rxEventBusProvider) {
    this.configManagerProvider = configManagerProvider;
    this.presenterProvider = presenterProvider;
    this.retroUpdateModelProvider = retroUpdateModelProvider;
    this.errorUtilsProvider = errorUtilsProvider;
    this.rxEventBusProvider = rxEventBusProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ConfigManager> configManagerProvider,
      Provider<MainPresenter> presenterProvider,
      Provider<RetroUpdateModel> retroUpdateModelProvider,
      Provider<ErrorUtils> errorUtilsProvider,
      Provider<RxEventBus> rxEventBusProvider) {
    return new MainActivity_MembersInjector(
        configManagerProvider,
        presenterProvider,
        retroUpdateModelProvider,
        errorUtilsProvider,
        rxEventBusProvider);
  }

  /**
   * Fields are set in the order listed and each provider is asked once per call. Calling this
   * again on the same activity overwrites all five fields with the providers' current results.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectConfigManager(instance, configManagerProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectRetroUpdateModel(instance, retroUpdateModelProvider.get());
    injectErrorUtils(instance, errorUtilsProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
  }

  /**
   * Each setter below is a plain field write with no null check: a null value is stored as given,
   * and a null instance throws NullPointerException. The target fields are written from this
   * class, so they cannot be private.
   */
  public static void injectConfigManager(MainActivity instance, ConfigManager configManager) {
    instance.configManager = configManager;
  }

  /**
   * This replaces any presenter the activity already holds.
   */
  public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectRetroUpdateModel(MainActivity instance,
      RetroUpdateModel retroUpdateModel) {
    instance.retroUpdateModel = retroUpdateModel;
  }

  public static void injectErrorUtils(MainActivity instance, ErrorUtils errorUtils) {
    instance.errorUtils = errorUtils;
  }

  public static void injectRxEventBus(MainActivity instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }
}

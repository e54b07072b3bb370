/*
 * Creates a MainActivity through its no-argument constructor, then fills five fields (config
 * manager, main presenter, update model, ErrorUtils and event bus) through
 * MainActivity_MembersInjector's static setters. The factory stores only providers. get() resolves
 * them afresh on each call and returns a new activity, so two calls give two separate instances.
 */
package com.brivimex.scanner2.ui.overview;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.domain.api.model.RetroUpdateModel;
import com.brivimex.scanner2.utils.ErrorUtils;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivity_Factory implements Factory<MainActivity> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<MainPresenter> presenterProvider;

  private final Provider<RetroUpdateModel> retroUpdateModelProvider;

  private final Provider<ErrorUtils> errorUtilsProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  public MainActivity_Factory(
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

  @Override
  public MainActivity get() {
    return provideInstance(
        configManagerProvider,
        presenterProvider,
        retroUpdateModelProvider,
        errorUtilsProvider,
        rxEventBusProvider);
  }

  /**
   * Unlike the presenters, the activity takes nothing in its constructor, so every dependency
   * arrives through a field. Providers are read in the order the setters run, with the config
   * manager first and the event bus last. An exception from any get() stops the build before the
   * later fields are set.
   */
  public static MainActivity provideInstance(
      Provider<ConfigManager> configManagerProvider,
      Provider<MainPresenter> presenterProvider,
      Provider<RetroUpdateModel> retroUpdateModelProvider,
      Provider<ErrorUtils> errorUtilsProvider,
      Provider<RxEventBus> rxEventBusProvider) {
    MainActivity instance = new MainActivity();
    MainActivity_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    MainActivity_MembersInjector.injectPresenter(instance, presenterProvider.get());
    MainActivity_MembersInjector.injectRetroUpdateModel(instance, retroUpdateModelProvider.get());
    MainActivity_MembersInjector.injectErrorUtils(instance, errorUtilsProvider.get());
    MainActivity_MembersInjector.injectRxEventBus(instance, rxEventBusProvider.get());
    return instance;
  }

  /**
   * This is the static counterpart of the constructor and takes the same five providers in the
   * same order.
   */
  public static MainActivity_Factory create(
      Provider<ConfigManager> configManagerProvider,
      Provider<MainPresenter> presenterProvider,
      Provider<RetroUpdateModel> retroUpdateModelProvider,
      Provider<ErrorUtils> errorUtilsProvider,
      Provider<RxEventBus> rxEventBusProvider) {
    return new MainActivity_Factory(
        configManagerProvider,
        presenterProvider,
        retroUpdateModelProvider,
        errorUtilsProvider,
        rxEventBusProvider);
  }

  /**
   * This assigns none of the five fields. MainActivity_MembersInjector.injectMembers can set them
   * on the returned activity afterwards.
   */
  public static MainActivity newMainActivity() {
    return new MainActivity();
  }
}

/*
 * Supplies RetroUpdateModel instances to Dagger from providers of an UpdateInterface, an
 * RxEventBus, PreferenceUtils and a Context. get() delegates to provideInstance(), which resolves
 * every provider and calls the constructor, so each call yields a new model. create() returns the
 * factory itself, and newRetroUpdateModel() builds a model from ready objects without touching
 * providers.
 */
package com.brivimex.scanner2.domain.api.model;

import android.content.Context;

import com.brivimex.scanner2.domain.api.UpdateInterface;
import com.brivimex.scanner2.utils.PreferenceUtils;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RetroUpdateModel_Factory implements Factory<RetroUpdateModel> {
  private final Provider<UpdateInterface> updateDaoProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<PreferenceUtils> preferencesUtilProvider;

  /**
   * Named as the application Context, but the factory only passes on whatever Context this
   * provider returns.
   */
  private final Provider<Context> applicationContextProvider;

  public RetroUpdateModel_Factory(Provider<UpdateInterface> updateDaoProvider,
      Provider<RxEventBus> rxEventBusProvider, Provider<PreferenceUtils> preferencesUtilProvider,
      Provider<Context> applicationContextProvider) {
    this.updateDaoProvider = updateDaoProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.preferencesUtilProvider = preferencesUtilProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public RetroUpdateModel get() {
    return provideInstance(updateDaoProvider, rxEventBusProvider, preferencesUtilProvider, applicationContextProvider);
  }

  public static RetroUpdateModel provideInstance(Provider<UpdateInterface> updateDaoProvider,
      Provider<RxEventBus> rxEventBusProvider, Provider<PreferenceUtils> preferencesUtilProvider,
      Provider<Context> applicationContextProvider) {
    // Arguments are resolved in the order update interface, event bus, preferences, context, and
    // the constructor receives them in exactly that position. Reordering the RetroUpdateModel
    // parameters needs the same change here and in newRetroUpdateModel().
    return new RetroUpdateModel(updateDaoProvider.get(), rxEventBusProvider.get(), preferencesUtilProvider.get(), applicationContextProvider.get());
  }

  public static RetroUpdateModel_Factory create(Provider<UpdateInterface> updateDaoProvider,
      Provider<RxEventBus> rxEventBusProvider, Provider<PreferenceUtils> preferencesUtilProvider,
      Provider<Context> applicationContextProvider) {
    return new RetroUpdateModel_Factory(updateDaoProvider, rxEventBusProvider, preferencesUtilProvider, applicationContextProvider);
  }

  public static RetroUpdateModel newRetroUpdateModel(UpdateInterface updateDao,
      RxEventBus rxEventBus, PreferenceUtils preferencesUtil, Context applicationContext) {
    return new RetroUpdateModel(updateDao, rxEventBus, preferencesUtil, applicationContext);
  }
}

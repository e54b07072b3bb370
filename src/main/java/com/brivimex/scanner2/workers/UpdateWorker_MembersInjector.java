/*
 * Fills the rxEventBus and retroUpdateModel fields of an UpdateWorker that already exists, taking
 * each value from its provider. injectMembers sets both fields in turn. The static inject methods
 * each set a single field, so callers holding ready values can skip the providers.
 */
package com.brivimex.scanner2.workers;

import com.brivimex.scanner2.domain.api.model.RetroUpdateModel;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateWorker_MembersInjector implements MembersInjector<UpdateWorker> {
  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<RetroUpdateModel> retroUpdateModelProvider;

  public UpdateWorker_MembersInjector(Provider<RxEventBus> rxEventBusProvider,
      Provider<RetroUpdateModel> retroUpdateModelProvider) {
    this.rxEventBusProvider = rxEventBusProvider;
    this.retroUpdateModelProvider = retroUpdateModelProvider;
  }

  /**
   * Only stores the providers; they are first read when injectMembers runs.
   */
  public static MembersInjector<UpdateWorker> create(Provider<RxEventBus> rxEventBusProvider,
      Provider<RetroUpdateModel> retroUpdateModelProvider) {
    return new UpdateWorker_MembersInjector(rxEventBusProvider, retroUpdateModelProvider);
  }

  @Override
  public void injectMembers(UpdateWorker instance) {
    // The fields are assigned directly from this class, so they must be visible from this package
    // and cannot be private in UpdateWorker.
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectRetroUpdateModel(instance, retroUpdateModelProvider.get());
  }

  public static void injectRxEventBus(UpdateWorker instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectRetroUpdateModel(UpdateWorker instance,
      RetroUpdateModel retroUpdateModel) {
    instance.retroUpdateModel = retroUpdateModel;
  }
}

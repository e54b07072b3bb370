/*
 * Gives a StockDeliveryQueueActivity its DeliveryQueuePresenter by asking the stored provider and
 * writing the result into the activity's presenter field.
 */
package com.brivimex.scanner2.ui.deliveryqueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StockDeliveryQueueActivity_MembersInjector implements MembersInjector<StockDeliveryQueueActivity> {
  private final Provider<DeliveryQueuePresenter> presenterProvider;

  public StockDeliveryQueueActivity_MembersInjector(
      Provider<DeliveryQueuePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<StockDeliveryQueueActivity> create(
      Provider<DeliveryQueuePresenter> presenterProvider) {
    return new StockDeliveryQueueActivity_MembersInjector(presenterProvider);
  }

  /**
   * Every call asks the provider again, so injecting the same activity twice replaces its
   * presenter with the provider's current result.
   */
  @Override
  public void injectMembers(StockDeliveryQueueActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * This is a direct, unchecked field write, so the activity's presenter field cannot be private.
   */
  public static void injectPresenter(StockDeliveryQueueActivity instance,
      DeliveryQueuePresenter presenter) {
    instance.presenter = presenter;
  }
}

/*
 * Writes the stock-item retro repository, the stock-item repository and ErrorUtils into a
 * DeliveryQueuePresenter that already exists. injectMembers pulls one value from each stored
 * provider and hands it to the matching static setter. DeliveryQueuePresenter_Factory calls those
 * same setters directly after running the constructor, so both paths assign the fields the same
 * way.
 */
package com.brivimex.scanner2.ui.deliveryqueue;

import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository;
import com.brivimex.scanner2.domain.repository.StockItemRepository;
import com.brivimex.scanner2.utils.ErrorUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the two repository fields and the ErrorUtils field on an existing presenter and leaves
 * its constructor arguments alone.
 */
public final class DeliveryQueuePresenter_MembersInjector
    implements MembersInjector<DeliveryQueuePresenter> {
  private final Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider;

  private final Provider<StockItemRepository> stockItemRepositoryProvider;

  private final Provider<ErrorUtils> errorUtilsProvider;

  public DeliveryQueuePresenter_MembersInjector(
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    this.stockItemRetroRepositoryProvider = stockItemRetroRepositoryProvider;
    this.stockItemRepositoryProvider = stockItemRepositoryProvider;
    this.errorUtilsProvider = errorUtilsProvider;
  }

  /**
   * This returns the injector typed as Dagger's MembersInjector interface and is otherwise
   * identical to calling the constructor.
   */
  public static MembersInjector<DeliveryQueuePresenter> create(
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    return new DeliveryQueuePresenter_MembersInjector(
        stockItemRetroRepositoryProvider, stockItemRepositoryProvider, errorUtilsProvider);
  }

  /**
   * Calls each provider once per call. Injecting the same presenter twice replaces all three
   * fields with whatever the providers return at that time.
   */
  @Override
  public void injectMembers(DeliveryQueuePresenter instance) {
    injectStockItemRetroRepository(instance, stockItemRetroRepositoryProvider.get());
    injectStockItemRepository(instance, stockItemRepositoryProvider.get());
    injectErrorUtils(instance, errorUtilsProvider.get());
  }

  /**
   * The field is assigned directly, so it cannot be private on the presenter. There is no null
   * check: a null repository is stored as given, and a null instance throws NullPointerException.
   */
  public static void injectStockItemRetroRepository(
      DeliveryQueuePresenter instance, StockItemRetroRepository stockItemRetroRepository) {
    instance.stockItemRetroRepository = stockItemRetroRepository;
  }

  /**
   * This is the same direct, unchecked assignment as the setter above.
   */
  public static void injectStockItemRepository(
      DeliveryQueuePresenter instance, StockItemRepository stockItemRepository) {
    instance.stockItemRepository = stockItemRepository;
  }

  /**
   * The ErrorUtils field must likewise be visible from this package, and it replaces any value
   * already present.
   */
  public static void injectErrorUtils(DeliveryQueuePresenter instance, ErrorUtils errorUtils) {
    instance.errorUtils = errorUtils;
  }
}

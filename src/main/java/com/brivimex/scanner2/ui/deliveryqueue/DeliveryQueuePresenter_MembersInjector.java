package com.brivimex.scanner2.ui.deliveryqueue;

import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository;
import com.brivimex.scanner2.domain.repository.StockItemRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the two repository fields on an existing presenter and leaves its constructor arguments
 * alone.
 */
public final class DeliveryQueuePresenter_MembersInjector
    implements MembersInjector<DeliveryQueuePresenter> {
  private final Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider;

  private final Provider<StockItemRepository> stockItemRepositoryProvider;

  public DeliveryQueuePresenter_MembersInjector(
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider) {
    this.stockItemRetroRepositoryProvider = stockItemRetroRepositoryProvider;
    this.stockItemRepositoryProvider = stockItemRepositoryProvider;
  }

  public static MembersInjector<DeliveryQueuePresenter> create(
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider) {
    return new DeliveryQueuePresenter_MembersInjector(
        stockItemRetroRepositoryProvider, stockItemRepositoryProvider);
  }

  /**
   * Calls each provider once per call. Injecting the same presenter twice replaces both fields
   * with whatever the providers return at that time.
   */
  @Override
  public void injectMembers(DeliveryQueuePresenter instance) {
    injectStockItemRetroRepository(instance, stockItemRetroRepositoryProvider.get());
    injectStockItemRepository(instance, stockItemRepositoryProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument leaves the field null.
   */
  public static void injectStockItemRetroRepository(
      DeliveryQueuePresenter instance, StockItemRetroRepository stockItemRetroRepository) {
    instance.stockItemRetroRepository = stockItemRetroRepository;
  }

  public static void injectStockItemRepository(
      DeliveryQueuePresenter instance, StockItemRepository stockItemRepository) {
    instance.stockItemRepository = stockItemRepository;
  }
}

package com.brivimex.scanner2.ui.deliveryqueue;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.domain.ScanTypeManager;
import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository;
import com.brivimex.scanner2.domain.repository.StockItemRepository;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a DeliveryQueuePresenter from five providers. Three feed the constructor and two are
 * assigned to fields afterwards.
 */
public final class DeliveryQueuePresenter_Factory implements Factory<DeliveryQueuePresenter> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ScanTypeManager> scanTypeManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider;

  private final Provider<StockItemRepository> stockItemRepositoryProvider;

  public DeliveryQueuePresenter_Factory(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider) {
    this.configManagerProvider = configManagerProvider;
    this.scanTypeManagerProvider = scanTypeManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.stockItemRetroRepositoryProvider = stockItemRetroRepositoryProvider;
    this.stockItemRepositoryProvider = stockItemRepositoryProvider;
  }

  @Override
  public DeliveryQueuePresenter get() {
    // Each call builds a new presenter and resolves every provider again, because nothing is
    // cached here.
    return provideInstance(
        configManagerProvider,
        scanTypeManagerProvider,
        rxEventBusProvider,
        stockItemRetroRepositoryProvider,
        stockItemRepositoryProvider);
  }

  public static DeliveryQueuePresenter provideInstance(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider) {
    // The repository fields are not yet assigned while the constructor runs, so constructor code
    // cannot use them.
    DeliveryQueuePresenter instance =
        new DeliveryQueuePresenter(
            configManagerProvider.get(), scanTypeManagerProvider.get(), rxEventBusProvider.get());
    // Each setter only assigns one field and neither reads the other, so the two could run in
    // either order.
    DeliveryQueuePresenter_MembersInjector.injectStockItemRetroRepository(
        instance, stockItemRetroRepositoryProvider.get());
    DeliveryQueuePresenter_MembersInjector.injectStockItemRepository(
        instance, stockItemRepositoryProvider.get());
    return instance;
  }

  /**
   * Stores the providers without calling them, so nothing is resolved until get().
   */
  public static DeliveryQueuePresenter_Factory create(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider) {
    return new DeliveryQueuePresenter_Factory(
        configManagerProvider,
        scanTypeManagerProvider,
        rxEventBusProvider,
        stockItemRetroRepositoryProvider,
        stockItemRepositoryProvider);
  }

  /**
   * Returns a presenter with only its constructor arguments. Both repository fields stay
   * unassigned until a caller injects them.
   */
  public static DeliveryQueuePresenter newDeliveryQueuePresenter(
      ConfigManager configManager, ScanTypeManager scanTypeManager, RxEventBus rxEventBus) {
    return new DeliveryQueuePresenter(configManager, scanTypeManager, rxEventBus);
  }
}

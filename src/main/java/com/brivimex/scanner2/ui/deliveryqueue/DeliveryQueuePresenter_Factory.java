/*
 * Assembles a DeliveryQueuePresenter in two stages: its constructor receives the config manager,
 * scan-type manager and event bus, and then the MembersInjector's static setters write the
 * remaining dependencies straight into its fields. The factory only stores the six providers and
 * reads none of them until get() runs. Each get() delegates to provideInstance, so every call
 * constructs a separate presenter.
 */
package com.brivimex.scanner2.ui.deliveryqueue;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.domain.ScanTypeManager;
import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository;
import com.brivimex.scanner2.domain.repository.StockItemRepository;
import com.brivimex.scanner2.utils.ErrorUtils;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a DeliveryQueuePresenter from six providers. Three feed the constructor and three are
 * assigned to fields afterwards.
 */
public final class DeliveryQueuePresenter_Factory implements Factory<DeliveryQueuePresenter> {
  /**
   * These stay providers instead of resolved values so that each build asks them again; the
   * constructor below only stores them and calls no get().
   */
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ScanTypeManager> scanTypeManagerProvider;

  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider;

  private final Provider<StockItemRepository> stockItemRepositoryProvider;

  private final Provider<ErrorUtils> errorUtilsProvider;

  public DeliveryQueuePresenter_Factory(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    this.configManagerProvider = configManagerProvider;
    this.scanTypeManagerProvider = scanTypeManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.stockItemRetroRepositoryProvider = stockItemRetroRepositoryProvider;
    this.stockItemRepositoryProvider = stockItemRepositoryProvider;
    this.errorUtilsProvider = errorUtilsProvider;
  }

  /**
   * The factory keeps no reference to what it returns, and provideInstance always runs new, so two
   * calls give two distinct presenters.
   */
  @Override
  public DeliveryQueuePresenter get() {
    return provideInstance(
        configManagerProvider,
        scanTypeManagerProvider,
        rxEventBusProvider,
        stockItemRetroRepositoryProvider,
        stockItemRepositoryProvider,
        errorUtilsProvider);
  }

  /**
   * Being static, this lets a caller that holds providers but no factory object build a presenter
   * exactly as get() does. Providers are read in a fixed order: config, scan type and event bus
   * (Java evaluates constructor arguments left to right), then the retro repository, the local
   * repository and ErrorUtils. If any get() or the constructor throws, no presenter is returned
   * and the remaining providers are not read.
   */
  public static DeliveryQueuePresenter provideInstance(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    DeliveryQueuePresenter instance =
        new DeliveryQueuePresenter(
            configManagerProvider.get(), scanTypeManagerProvider.get(), rxEventBusProvider.get());
    // Each setter only assigns one field and none reads another, so the three could run in any
    // order.
    DeliveryQueuePresenter_MembersInjector.injectStockItemRetroRepository(
        instance, stockItemRetroRepositoryProvider.get());
    DeliveryQueuePresenter_MembersInjector.injectStockItemRepository(
        instance, stockItemRepositoryProvider.get());
    DeliveryQueuePresenter_MembersInjector.injectErrorUtils(instance, errorUtilsProvider.get());
    // This is reached only after all three field setters have run, so a caller of this method
    // never receives a partly injected presenter.
    return instance;
  }

  /**
   * This behaves the same as the constructor and takes the same six providers in the same order.
   */
  public static DeliveryQueuePresenter_Factory create(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    return new DeliveryQueuePresenter_Factory(
        configManagerProvider,
        scanTypeManagerProvider,
        rxEventBusProvider,
        stockItemRetroRepositoryProvider,
        stockItemRepositoryProvider,
        errorUtilsProvider);
  }

  /**
   * Returns a presenter with only its constructor arguments. The repository and ErrorUtils fields
   * stay unassigned until a caller injects them.
   */
  public static DeliveryQueuePresenter newDeliveryQueuePresenter(
      ConfigManager configManager, ScanTypeManager scanTypeManager, RxEventBus rxEventBus) {
    return new DeliveryQueuePresenter(configManager, scanTypeManager, rxEventBus);
  }
}

/*
 * Builds a MainPresenter in two stages: its constructor receives the config manager, scan-type
 * manager and event bus, then MainPresenter_MembersInjector's static setters write six fields.
 * Those fields are the stock-item retro and local repositories, the file retro and local
 * repositories, the event bus again and ErrorUtils. The factory holds eight providers and resolves
 * none of them until get(). get() delegates to provideInstance and so returns a new presenter on
 * every call.
 */
package com.brivimex.scanner2.ui.overview;

import com.brivimex.scanner2.domain.ConfigManager;
import com.brivimex.scanner2.domain.ScanTypeManager;
import com.brivimex.scanner2.domain.api.repository.FileRetroRepository;
import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository;
import com.brivimex.scanner2.domain.repository.FileRepository;
import com.brivimex.scanner2.domain.repository.StockItemRepository;
import com.brivimex.scanner2.utils.ErrorUtils;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ScanTypeManager> scanTypeManagerProvider;

  /**
   * This provider is read twice per build: once for a constructor argument and once for the
   * rxEventBus field.
   */
  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider;

  private final Provider<StockItemRepository> stockItemRepositoryProvider;

  private final Provider<FileRetroRepository> fileRetroRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  private final Provider<ErrorUtils> errorUtilsProvider;

  public MainPresenter_Factory(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<FileRetroRepository> fileRetroRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    this.configManagerProvider = configManagerProvider;
    this.scanTypeManagerProvider = scanTypeManagerProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.stockItemRetroRepositoryProvider = stockItemRetroRepositoryProvider;
    this.stockItemRepositoryProvider = stockItemRepositoryProvider;
    this.fileRetroRepositoryProvider = fileRetroRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
    this.errorUtilsProvider = errorUtilsProvider;
  }

  @Override
  public MainPresenter get() {
    return provideInstance(
        configManagerProvider,
        scanTypeManagerProvider,
        rxEventBusProvider,
        stockItemRetroRepositoryProvider,
        stockItemRepositoryProvider,
        fileRetroRepositoryProvider,
        fileRepositoryProvider,
        errorUtilsProvider);
  }

  /**
   * Providers are read in this order: config, scan type, event bus, stock-item retro, stock-item
   * local, file retro, file local, event bus again, ErrorUtils. If any get() or the constructor
   * throws, no presenter is returned and later providers are not read.
   */
  public static MainPresenter provideInstance(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<FileRetroRepository> fileRetroRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    MainPresenter instance =
        new MainPresenter(
            configManagerProvider.get(), scanTypeManagerProvider.get(), rxEventBusProvider.get());
    MainPresenter_MembersInjector.injectStockItemRetroRepository(
        instance, stockItemRetroRepositoryProvider.get());
    MainPresenter_MembersInjector.injectStockItemRepository(
        instance, stockItemRepositoryProvider.get());
    MainPresenter_MembersInjector.injectFileRetroRepository(
        instance, fileRetroRepositoryProvider.get());
    MainPresenter_MembersInjector.injectFileRepository(instance, fileRepositoryProvider.get());
    // This is the second read of the event-bus provider. Whatever the constructor did with the
    // first value, after this line the rxEventBus field holds this second result. That result is
    // the same object only if the provider hands back the same instance each time.
    MainPresenter_MembersInjector.injectRxEventBus(instance, rxEventBusProvider.get());
    MainPresenter_MembersInjector.injectErrorUtils(instance, errorUtilsProvider.get());
    // This is reached only after all six field setters have run.
    return instance;
  }

  /**
   * This is a static wrapper around the constructor, taking the arguments in the same order.
   */
  public static MainPresenter_Factory create(
      Provider<ConfigManager> configManagerProvider,
      Provider<ScanTypeManager> scanTypeManagerProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<FileRetroRepository> fileRetroRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    return new MainPresenter_Factory(
        configManagerProvider,
        scanTypeManagerProvider,
        rxEventBusProvider,
        stockItemRetroRepositoryProvider,
        stockItemRepositoryProvider,
        fileRetroRepositoryProvider,
        fileRepositoryProvider,
        errorUtilsProvider);
  }

  /**
   * This builds the presenter from its three constructor arguments only and assigns none of the
   * six injected fields. MainPresenter_MembersInjector.injectMembers sets them.
   */
  public static MainPresenter newMainPresenter(
      ConfigManager configManager, ScanTypeManager scanTypeManager, RxEventBus rxEventBus) {
    return new MainPresenter(configManager, scanTypeManager, rxEventBus);
  }
}

/*
 * Writes six fields into an existing MainPresenter: StockItemRetroRepository, StockItemRepository,
 * FileRetroRepository, FileRepository, the event bus and ErrorUtils. injectMembers asks each
 * stored provider once and hands the value to a matching static setter. MainPresenter_Factory
 * calls the same setters itself after running the constructor. Each setter is a single field
 * assignment that reads nothing else, so the setters share no state beyond the presenter being
 * written.
 */
package com.brivimex.scanner2.ui.overview;

import com.brivimex.scanner2.domain.api.repository.FileRetroRepository;
import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository;
import com.brivimex.scanner2.domain.repository.FileRepository;
import com.brivimex.scanner2.domain.repository.StockItemRepository;
import com.brivimex.scanner2.utils.ErrorUtils;
import com.brivimex.scanner2.utils.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider;

  private final Provider<StockItemRepository> stockItemRepositoryProvider;

  private final Provider<FileRetroRepository> fileRetroRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  /**
   * MainPresenter_Factory also passes an event bus into the constructor. When injectMembers runs,
   * this provider alone decides the rxEventBus field value.
   */
  private final Provider<RxEventBus> rxEventBusProvider;

  private final Provider<ErrorUtils> errorUtilsProvider;

  public MainPresenter_MembersInjector(
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<FileRetroRepository> fileRetroRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    this.stockItemRetroRepositoryProvider = stockItemRetroRepositoryProvider;
    this.stockItemRepositoryProvider = stockItemRepositoryProvider;
    this.fileRetroRepositoryProvider = fileRetroRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
    this.rxEventBusProvider = rxEventBusProvider;
    this.errorUtilsProvider = errorUtilsProvider;
  }

  /**
   * This returns the injector typed as a MembersInjector, using the same providers in the same
   * order as the constructor.
   */
  public static MembersInjector<MainPresenter> create(
      Provider<StockItemRetroRepository> stockItemRetroRepositoryProvider,
      Provider<StockItemRepository> stockItemRepositoryProvider,
      Provider<FileRetroRepository> fileRetroRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider,
      Provider<RxEventBus> rxEventBusProvider,
      Provider<ErrorUtils> errorUtilsProvider) {
    return new MainPresenter_MembersInjector(
        stockItemRetroRepositoryProvider,
        stockItemRepositoryProvider,
        fileRetroRepositoryProvider,
        fileRepositoryProvider,
        rxEventBusProvider,
        errorUtilsProvider);
  }

  /**
   * Each call reads all six providers in the order shown and overwrites all six fields, including
   * rxEventBus, even if the presenter already holds values.
   */
  @Override
  public void injectMembers(MainPresenter instance) {
    injectStockItemRetroRepository(instance, stockItemRetroRepositoryProvider.get());
    injectStockItemRepository(instance, stockItemRepositoryProvider.get());
    injectFileRetroRepository(instance, fileRetroRepositoryProvider.get());
    injectFileRepository(instance, fileRepositoryProvider.get());
    injectRxEventBus(instance, rxEventBusProvider.get());
    injectErrorUtils(instance, errorUtilsProvider.get());
  }

  /**
   * This is a direct field write with no null check: a null repository is stored as given, and a
   * null instance throws NullPointerException. The field cannot be private, since it is written
   * from this class.
   */
  public static void injectStockItemRetroRepository(MainPresenter instance,
      StockItemRetroRepository stockItemRetroRepository) {
    instance.stockItemRetroRepository = stockItemRetroRepository;
  }

  public static void injectStockItemRepository(MainPresenter instance,
      StockItemRepository stockItemRepository) {
    instance.stockItemRepository = stockItemRepository;
  }

  public static void injectFileRetroRepository(MainPresenter instance,
      FileRetroRepository fileRetroRepository) {
    instance.fileRetroRepository = fileRetroRepository;
  }

  public static void injectFileRepository(MainPresenter instance, FileRepository fileRepository) {
    instance.fileRepository = fileRepository;
  }

  /**
   * This replaces the current rxEventBus field value, including one the constructor may have set.
   */
  public static void injectRxEventBus(MainPresenter instance, RxEventBus rxEventBus) {
    instance.rxEventBus = rxEventBus;
  }

  public static void injectErrorUtils(MainPresenter instance, ErrorUtils errorUtils) {
    instance.errorUtils = errorUtils;
  }
}

/*
 * Supplies StockItemRetroRepository instances to Dagger from a StockItemInterface provider, the
 * same dependency type FileRetroRepository_Factory takes. Each get() goes through
 * provideInstance(), resolves the provider anew and constructs a separate repository.
 */
package com.brivimex.scanner2.domain.api.repository;

import com.brivimex.scanner2.domain.api.StockItemInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StockItemRetroRepository_Factory implements Factory<StockItemRetroRepository> {
  private final Provider<StockItemInterface> stockItemInterfaceProvider;

  public StockItemRetroRepository_Factory(Provider<StockItemInterface> stockItemInterfaceProvider) {
    this.stockItemInterfaceProvider = stockItemInterfaceProvider;
  }

  @Override
  public StockItemRetroRepository get() {
    return provideInstance(stockItemInterfaceProvider);
  }

  public static StockItemRetroRepository provideInstance(
      Provider<StockItemInterface> stockItemInterfaceProvider) {
    return new StockItemRetroRepository(stockItemInterfaceProvider.get());
  }

  public static StockItemRetroRepository_Factory create(
      Provider<StockItemInterface> stockItemInterfaceProvider) {
    return new StockItemRetroRepository_Factory(stockItemInterfaceProvider);
  }

  /**
   * Direct construction path for code that already holds a StockItemInterface. No provider is
   * involved, so the caller controls whether the interface is shared.
   */
  public static StockItemRetroRepository newStockItemRetroRepository(
      StockItemInterface stockItemInterface) {
    return new StockItemRetroRepository(stockItemInterface);
  }
}

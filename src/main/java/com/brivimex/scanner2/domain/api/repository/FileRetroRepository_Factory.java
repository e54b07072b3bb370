/*
 * Supplies FileRetroRepository instances to Dagger, backed by a StockItemInterface rather than a
 * file-specific interface. Each get() resolves the provider again through provideInstance() and
 * returns a new repository. newFileRetroRepository() does the same from an already built
 * StockItemInterface.
 */
package com.brivimex.scanner2.domain.api.repository;

import com.brivimex.scanner2.domain.api.StockItemInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileRetroRepository_Factory implements Factory<FileRetroRepository> {
  private final Provider<StockItemInterface> stockItemInterfaceProvider;

  public FileRetroRepository_Factory(Provider<StockItemInterface> stockItemInterfaceProvider) {
    this.stockItemInterfaceProvider = stockItemInterfaceProvider;
  }

  @Override
  public FileRetroRepository get() {
    return provideInstance(stockItemInterfaceProvider);
  }

  public static FileRetroRepository provideInstance(
      Provider<StockItemInterface> stockItemInterfaceProvider) {
    // The provider is resolved here on every call, not once in the constructor, so the factory
    // holds no interface instance between calls.
    return new FileRetroRepository(stockItemInterfaceProvider.get());
  }

  public static FileRetroRepository_Factory create(
      Provider<StockItemInterface> stockItemInterfaceProvider) {
    return new FileRetroRepository_Factory(stockItemInterfaceProvider);
  }

  public static FileRetroRepository newFileRetroRepository(
      StockItemInterface stockItemInterface) {
    return new FileRetroRepository(stockItemInterface);
  }
}

/*
 * Serves StockItemRepository objects to Dagger. The factory holds no state, so create() reuses one
 * static instance, but nothing is cached and each get() builds a fresh repository through the
 * no-argument constructor.
 */
package com.brivimex.scanner2.domain.repository;

import dagger.internal.Factory;

public final class StockItemRepository_Factory implements Factory<StockItemRepository> {
  private static final StockItemRepository_Factory INSTANCE = new StockItemRepository_Factory();

  @Override
  public StockItemRepository get() {
    return provideInstance();
  }

  public static StockItemRepository provideInstance() {
    return new StockItemRepository();
  }

  public static StockItemRepository_Factory create() {
    return INSTANCE;
  }

  public static StockItemRepository newStockItemRepository() {
    return new StockItemRepository();
  }
}

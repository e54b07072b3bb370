/*
 * Hands ScanTypeRepository objects to Dagger as an unscoped factory. create() returns one shared
 * factory object, while get(), provideInstance() and newScanTypeRepository() each construct a new
 * repository per call.
 */
package com.brivimex.scanner2.domain.repository;

import dagger.internal.Factory;

public final class ScanTypeRepository_Factory implements Factory<ScanTypeRepository> {
  private static final ScanTypeRepository_Factory INSTANCE = new ScanTypeRepository_Factory();

  @Override
  public ScanTypeRepository get() {
    return provideInstance();
  }

  public static ScanTypeRepository provideInstance() {
    return new ScanTypeRepository();
  }

  public static ScanTypeRepository_Factory create() {
    return INSTANCE;
  }

  public static ScanTypeRepository newScanTypeRepository() {
    return new ScanTypeRepository();
  }
}

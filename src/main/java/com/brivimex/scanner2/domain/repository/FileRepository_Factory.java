/*
 * Supplies FileRepository objects to Dagger without caching. The single shared factory's get() and
 * both static methods each call the no-argument constructor, so every request yields a new
 * repository.
 */
package com.brivimex.scanner2.domain.repository;

import dagger.internal.Factory;

public final class FileRepository_Factory implements Factory<FileRepository> {
  private static final FileRepository_Factory INSTANCE = new FileRepository_Factory();

  @Override
  public FileRepository get() {
    return provideInstance();
  }

  public static FileRepository provideInstance() {
    return new FileRepository();
  }

  public static FileRepository_Factory create() {
    return INSTANCE;
  }

  public static FileRepository newFileRepository() {
    return new FileRepository();
  }
}

/*
 * Dagger factory for SerialUtils; it has no dependencies, so create always hands out the same
 * factory object.
 */
package com.brivimex.scanner2.utils;

import dagger.internal.Factory;

public final class SerialUtils_Factory implements Factory<SerialUtils> {
  private static final SerialUtils_Factory INSTANCE = new SerialUtils_Factory();

  @Override
  public SerialUtils get() {
    return provideInstance();
  }

  /**
   * Makes a new SerialUtils on each call; no instance is cached.
   */
  public static SerialUtils provideInstance() {
    return new SerialUtils();
  }

  public static SerialUtils_Factory create() {
    return INSTANCE;
  }

  public static SerialUtils newSerialUtils() {
    return new SerialUtils();
  }
}

/*
 * Supplies NotificationTokenRetroRepository instances to Dagger from a single
 * NotificationTokenInterface provider. get() forwards to provideInstance(), which resolves the
 * provider and constructs a fresh repository each time. create() builds the factory, and
 * newNotificationTokenRetroRepository() constructs directly from an existing interface object.
 */
package com.brivimex.scanner2.domain.api.repository;

import com.brivimex.scanner2.domain.api.NotificationTokenInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationTokenRetroRepository_Factory implements Factory<NotificationTokenRetroRepository> {
  private final Provider<NotificationTokenInterface> notificationTokenInterfaceProvider;

  /**
   * Only stores the provider. Nothing is resolved until get() is called, so constructing the
   * factory never creates the interface.
   */
  public NotificationTokenRetroRepository_Factory(Provider<NotificationTokenInterface> notificationTokenInterfaceProvider) {
    this.notificationTokenInterfaceProvider = notificationTokenInterfaceProvider;
  }

  @Override
  public NotificationTokenRetroRepository get() {
    return provideInstance(notificationTokenInterfaceProvider);
  }

  public static NotificationTokenRetroRepository provideInstance(
      Provider<NotificationTokenInterface> notificationTokenInterfaceProvider) {
    return new NotificationTokenRetroRepository(notificationTokenInterfaceProvider.get());
  }

  public static NotificationTokenRetroRepository_Factory create(
      Provider<NotificationTokenInterface> notificationTokenInterfaceProvider) {
    return new NotificationTokenRetroRepository_Factory(notificationTokenInterfaceProvider);
  }

  public static NotificationTokenRetroRepository newNotificationTokenRetroRepository(
      NotificationTokenInterface notificationTokenInterface) {
    return new NotificationTokenRetroRepository(notificationTokenInterface);
  }
}

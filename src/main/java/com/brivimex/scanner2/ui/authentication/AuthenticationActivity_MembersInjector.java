/*
 * Sets the notificationTokenRetroRepository field of an AuthenticationActivity that already
 * exists, using a value taken from a provider. injectMembers resolves the provider once per call
 * and hands the value to the static inject method. That method can also be called directly with a
 * repository the caller already holds.
 */
package com.brivimex.scanner2.ui.authentication;

import com.brivimex.scanner2.domain.api.repository.NotificationTokenRetroRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticationActivity_MembersInjector implements MembersInjector<AuthenticationActivity> {
  /**
   * A Provider is kept, so the repository is looked up each time injectMembers runs rather than
   * once when the injector is built.
   */
  private final Provider<NotificationTokenRetroRepository> notificationTokenRetroRepositoryProvider;

  public AuthenticationActivity_MembersInjector(
      Provider<NotificationTokenRetroRepository> notificationTokenRetroRepositoryProvider) {
    this.notificationTokenRetroRepositoryProvider = notificationTokenRetroRepositoryProvider;
  }

  public static MembersInjector<AuthenticationActivity> create(
      Provider<NotificationTokenRetroRepository> notificationTokenRetroRepositoryProvider) {
    return new AuthenticationActivity_MembersInjector(notificationTokenRetroRepositoryProvider);
  }

  @Override
  public void injectMembers(AuthenticationActivity instance) {
    injectNotificationTokenRetroRepository(instance, notificationTokenRetroRepositoryProvider.get());
  }

  public static void injectNotificationTokenRetroRepository(AuthenticationActivity instance,
      NotificationTokenRetroRepository notificationTokenRetroRepository) {
    // A direct field write with no null check; a null repository is stored as is, and calling
    // injection again overwrites the earlier value.
    instance.notificationTokenRetroRepository = notificationTokenRetroRepository;
  }
}

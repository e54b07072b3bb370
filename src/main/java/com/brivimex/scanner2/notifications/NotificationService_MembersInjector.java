/*
 * Fills the preferencesUtil and notificationTokenRetroRepository fields of a NotificationService
 * that already exists, by assigning them directly. injectMembers takes one value from each
 * provider and writes them in a fixed order: the preferences first, then the repository. The
 * static inject methods let a caller set one field with a value it already holds, without going
 * through the providers.
 */
package com.brivimex.scanner2.notifications;

import com.brivimex.scanner2.domain.api.repository.NotificationTokenRetroRepository;
import com.brivimex.scanner2.utils.PreferenceUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationService_MembersInjector implements MembersInjector<NotificationService> {
  /**
   * The providers are asked for a value on every injectMembers call, not when the injector is
   * built.
   */
  private final Provider<PreferenceUtils> preferencesUtilProvider;

  private final Provider<NotificationTokenRetroRepository> notificationTokenRetroRepositoryProvider;

  public NotificationService_MembersInjector(Provider<PreferenceUtils> preferencesUtilProvider,
      Provider<NotificationTokenRetroRepository> notificationTokenRetroRepositoryProvider) {
    this.preferencesUtilProvider = preferencesUtilProvider;
    this.notificationTokenRetroRepositoryProvider = notificationTokenRetroRepositoryProvider;
  }

  public static MembersInjector<NotificationService> create(
      Provider<PreferenceUtils> preferencesUtilProvider,
      Provider<NotificationTokenRetroRepository> notificationTokenRetroRepositoryProvider) {
    return new NotificationService_MembersInjector(preferencesUtilProvider, notificationTokenRetroRepositoryProvider);
  }

  @Override
  public void injectMembers(NotificationService instance) {
    // The steps run in order, so if preferencesUtilProvider.get throws, the repository field is
    // left unset and keeps its old value.
    injectPreferencesUtil(instance, preferencesUtilProvider.get());
    injectNotificationTokenRetroRepository(instance, notificationTokenRetroRepositoryProvider.get());
  }

  public static void injectPreferencesUtil(NotificationService instance, PreferenceUtils preferencesUtil) {
    // A plain field write with no null check, so a null argument is stored as is; the field has to
    // be visible from this package.
    instance.preferencesUtil = preferencesUtil;
  }

  public static void injectNotificationTokenRetroRepository(NotificationService instance,
      NotificationTokenRetroRepository notificationTokenRetroRepository) {
    // Overwrites any value already in the field, so running injection again replaces the
    // repository reference.
    instance.notificationTokenRetroRepository = notificationTokenRetroRepository;
  }
}
